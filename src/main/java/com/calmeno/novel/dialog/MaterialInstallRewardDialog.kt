/*
 * Builds the install reward dialog, titled with the reward's title or a fixed fallback and showing
 * the score as coins; a null Activity gives null.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import com.mitabex.basic.model.CommonReward

/**
 * The reward of installing a promoted app.
 */
class MaterialInstallRewardDialog(activity: Activity) : SimpleRewardDialog(activity) {

    companion object {
        fun createDialog(activity: Activity?, reward: CommonReward): MaterialInstallRewardDialog? {
            return activity?.let { MaterialInstallRewardDialog(it).apply { setContent(reward.title ?: "安装奖励", "+${reward.score}金币") } }
        }
    }
}

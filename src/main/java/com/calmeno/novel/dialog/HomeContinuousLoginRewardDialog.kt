package com.calmeno.novel.dialog

import android.content.Context
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.TaskCenterItem

/**
 * The reward of the new user's daily login task.
 */
class HomeContinuousLoginRewardDialog(context: Context) : SimpleRewardDialog(context) {

    companion object {
        /**
         * Null without a context.
         */
        fun createDialog(context: Context?, task: TaskCenterItem, reward: CommonReward): HomeContinuousLoginRewardDialog? {
            return context?.let { HomeContinuousLoginRewardDialog(it).apply { setContent(reward.title ?: task.title, "+${reward.score}金币") } }
        }
    }
}

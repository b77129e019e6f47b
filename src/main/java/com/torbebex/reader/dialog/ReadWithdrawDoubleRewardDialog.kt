package com.torbebex.reader.dialog

import android.app.Activity
import com.calmeno.novel.dialog.SimpleRewardDialog
import com.mitabex.basic.model.CommonReward

/**
 * The reward of a reading or listening task.
 */
class ReadWithdrawDoubleRewardDialog(activity: Activity) : SimpleRewardDialog(activity) {

    fun bindReward(reward: CommonReward) {
        setContent(reward.title ?: "恭喜获得奖励", "+${reward.score}金币")
    }
}

/*
 * Shows the new-user reward as a titled coin amount and reports its closing.
 */
package com.torbebex.reader.dialog

import android.content.Context
import com.calmeno.novel.dialog.SimpleRewardDialog

/**
 * The new user's registration reward.
 */
class NewUserRewardDialog(context: Context) : SimpleRewardDialog(context) {

    fun setOnCloseListener(listener: () -> Unit) {
        setOnDismissListener { listener() }
    }

    fun setScore(score: String) {
        // A score of "100" shows "+100金币".
        setContent("新人奖励", "+${score}金币")
    }
}

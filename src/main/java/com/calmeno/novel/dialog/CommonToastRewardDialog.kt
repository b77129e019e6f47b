/*
 * Shows a short reward notice with the given score and a fixed title, plays the reward sound, and
 * closes itself about one second later with no user input. Closing always asks `HomeActivity` to
 * refresh its reward and task state.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.torbebex.reader.module.home.HomeActivity
import com.renrezo.base.utils.AndroidSound
import com.talrovan.reader.R
import com.talrovan.reader.databinding.DialogCommonCoinToastRewardBinding
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog

/**
 * 通用奖励提示弹窗, 无需点击
 *
 */
class CommonToastRewardDialog(
    context: Context,
    val rewardScore: String,
) : BaseMobMediaDialog(context) {

    companion object {
        private fun dismissDialog(dialog: CommonToastRewardDialog) {
            dialog.dismiss()
        }

        fun showWithDismissListener(
            activity: Activity?,
            rewardScore: String,
            dismissListener: DialogInterface.OnDismissListener
        ): Boolean {
            // Returns false without showing anything when there is no activity.
            if (activity == null) return false
            val dialog = CommonToastRewardDialog(activity, rewardScore)
            dialog.setOnDismissListener(dismissListener)
            dialog.show()
            return true
        }
    }

    private val binding: DialogCommonCoinToastRewardBinding by lazy {
        DialogCommonCoinToastRewardBinding.inflate(layoutInflater)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)
        binding.titleTv.text = "恭喜获得奖励"
        binding.scoreTv.text = rewardScore
        setOnDismissListener {
            HomeActivity.Companion.apply {
                refreshRewardState()
                refreshTaskState()
            }
        }
        // Posting on the root view delays the dismiss until the layout is attached. The dismiss
        // also triggers the refresh listener set above.
        binding.root.postDelayed({ dismissDialog(this) }, 1_000)
        AndroidSound.getInstance().play(R.raw.reward)
    }
}

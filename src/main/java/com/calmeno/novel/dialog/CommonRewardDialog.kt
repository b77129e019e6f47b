/*
 * Shows a coin reward popup whose confirm button can repeatedly play a reward video and claim
 * another reward until a configured count is reached. The button's label decides the click path:
 * the fixed accept label "开心收下" closes the dialog, and any other label starts a video through
 * `showMediaDialog`. A successful video leads to `requestReward` and then `onRewardResult`, which
 * raises the shared `rewardClickCount`, adds the new score to the shown one and picks the next
 * label. Closing the dialog always asks `HomeActivity` to refresh its reward and task state.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbebex.basic.extensions.postMainDelayed
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.module.home.HomeActivity
import com.calmeno.novel.task.CloneTaskHelper
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.util.CtHelper
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.utils.AndroidSound
import com.renrezo.base.utils.StringUtils
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.talrovan.reader.databinding.DialogCommonRewardBinding
import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog

/**
 * 通用奖励弹窗
 *
 */
class CommonRewardDialog(
    context: Context,
    val commonReward: CommonReward,
    val limitRewardCycle: Boolean = false,
) : BaseMobMediaDialog(context) {

    companion object {
        /**
         * Runs after the server grants a reward: it counts the claim and records a doubled reward.
         * The label it sets decides whether the next click plays another video or closes the
         * dialog.
         */
        private fun onRewardResult(dialog: CommonRewardDialog, doubleReward: Boolean, info: CommonReward) {
            AndroidSound.getInstance().play(R.raw.reward)
            dialog.rewardClickCount++
            if (doubleReward) {
                dialog.rewardDoubled = true
            }
            // Stores the latest server params on the dialog's own reward object so later reads see
            // the newest data.
            dialog.commonReward.params = info.params
            dialog.binding.titleTv.text = StringUtils.parseHtml(info.title ?: "恭喜获得翻倍奖励").toString()
            // The 150 ms delay lets the new title render before the score starts counting up.
            postMainDelayed(150L) { playScoreAnimation(dialog, info) }
            // With a limit of 2 and no doubling, the first reward leaves the count at 1, below 2,
            // so the label offers another video. The second reward makes the count 2, so the label
            // becomes the accept label.
            dialog.binding.confirmTv.text = when {
                doubleReward -> "开心收下"
                dialog.isBelowRewardLimit() -> info.but ?: "看视频再领奖励"
                else -> "开心收下"
            }
        }

        private fun playScoreAnimation(dialog: CommonRewardDialog, info: CommonReward) {
            dialog.binding.scoreTv.animationDuration = 500
            // Adds the granted score to the displayed one over 500 ms, so a shown "100" plus a
            // score of "50" animates to "150".
            dialog.binding.scoreTv.setNumberText(
                (CtHelper.parseInt(dialog.binding.scoreTv.text) + CtHelper.parseInt(info.score)).toString(), true
            )
        }

        fun showWithDismissListener(
            activity: Activity?,
            commonReward: CommonReward,
            dismissListener: DialogInterface.OnDismissListener
        ): Boolean {
            // All three factory methods return false without showing anything when no activity is
            // given, and true once `show()` has been called.
            if (activity == null) return false
            val dialog = CommonRewardDialog(activity, commonReward)
            dialog.setOnDismissListener(dismissListener)
            dialog.show()
            return true
        }

        fun showLimitRewardCycle(
            activity: Activity?,
            commonReward: CommonReward,
            task: Boolean
        ): Boolean {
            if (activity == null) return false
            val dialog = CommonRewardDialog(activity, commonReward, task)
            dialog.show()
            return true
        }

        fun showSimple(activity: Activity?, commonReward: CommonReward): Boolean {
            if (activity == null) return false
            val dialog = CommonRewardDialog(activity, commonReward, false)
            dialog.show()
            return true
        }

        fun show(activity: Activity, commonReward: CommonReward) {
            CommonRewardDialog(activity, commonReward).show()
        }

        /**
         * Only a successful video leads to a server reward claim; a failure shows a load-failure
         * toast and leaves the label unchanged, so the user can try again.
         */
        private fun onMediaResult(dialog: CommonRewardDialog, isDoubleReward: Boolean, success: Boolean, params: YouthMediaExtra) {
            if (success) {
                dialog.requestReward(params, isDoubleReward)
            } else {
                ToastUtil.showLoadFailToast()
            }
        }
    }

    private val binding: DialogCommonRewardBinding by lazy {
        DialogCommonRewardBinding.inflate(layoutInflater)
    }
    /**
     * Counts rewards actually granted, not button taps, because failed videos never reach
     * `onRewardResult`.
     */
    private var rewardClickCount = 0
    private var rewardDoubled = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)
        with(binding.closeIv) {
            setOnClickListener {
                dismiss()
            }
        }
        binding.titleTv.text = StringUtils.parseHtml(commonReward.title ?: "恭喜获得金币").toString()
        binding.scoreTv.text = commonReward.score
        setOnDismissListener {
            HomeActivity.Companion.apply {
                refreshRewardState()
                refreshTaskState()
            }
        }
        binding.confirmTv.setOnClickListener {
            // Compares the label itself, so `onRewardResult` and the initial label assignment
            // below control what a click does.
            if (binding.confirmTv.text == "开心收下") {
                dismiss()
            } else {
                val mediaSceneId = commonReward.youthMediaConfig?.mediaSceneId ?: ""
                val unitId = ModuleMediaConfigHelper.rewardUnitId()
                // In limit-cycle mode every video is requested as a doubled reward, and that
                // reward then sets the accept label, so the following click closes the dialog.
                if (limitRewardCycle) {
                    showMediaDialog(mediaSceneId, unitId, true)
                } else {
                    if (isBelowRewardLimit()) {
                        showMediaDialog(mediaSceneId, unitId)
                    } else if (rewardDoubled.not()) {
                        showMediaDialog(mediaSceneId, unitId, true)
                    } else {
                        dismiss()
                    }
                }
            }
        }
        // Takes the first non-null of the three button texts and falls back to the accept label.
        binding.confirmTv.text = commonReward.but ?: commonReward.but1 ?: commonReward.but2 ?: "开心收下"
        AndroidSound.getInstance().play(R.raw.reward)
        // Only a value of 1 shows the flow media slot, and it moves the content up (bias 0.1) to
        // make room. Any other value hides the slot and uses a bias of 0.3.
        when (commonReward.attachListFlow) {
            1 -> {
                binding.articleRelateRedMedia.root.apply {
                    visibility = View.VISIBLE
                    val layoutParams = binding.dialogContentCL.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.verticalBias = 0.1F
                    binding.dialogContentCL.layoutParams = layoutParams
                }
                loadConfiguredFlowMedia(commonReward.youthMediaConfig, binding.articleRelateRedMedia)
            }

            else -> {
                binding.articleRelateRedMedia.root.visibility = View.GONE
                val layoutParams = binding.dialogContentCL.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.verticalBias = 0.3F
                binding.dialogContentCL.layoutParams = layoutParams
            }
        }
    }

    private fun showMediaDialog(
        mediaSceneId: String,
        unitId: String,
        isDoubleReward: Boolean = false,
    ) {
        requestMixedMedia(mediaSceneId, unitId, true) { success, params ->
            onMediaResult(this, isDoubleReward, success, params)
        }
    }

    private fun requestReward(
        params: YouthMediaExtra,
        isDoubleReward: Boolean
    ) {
        // Sends the video result to the server as JSON under this reward's action.
        CloneTaskHelper.requestTaskReward(
            activity,
            commonReward.rewardAction,
            params.toJsonOrEmpty,
            false
        ) { info ->
            onRewardResult(this, isDoubleReward, info)
        }
    }

    private fun isBelowRewardLimit(): Boolean {
        return rewardClickCount < ModuleMediaConfigHelper.rewardVideoLimit()
    }
}

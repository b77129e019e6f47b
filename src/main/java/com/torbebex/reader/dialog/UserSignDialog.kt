/*
 * Shows a seven-day sign-in dialog built from a SignConfig and sends each button press to a
 * withdraw callback, to a reward media request, or straight to the host's reward callback. The
 * flow is that onCreate sets the content, blocks cancelling and calls bind. bind fills the seven
 * day cells and wires the buttons, and every button leads into handleSignAction. The host must set
 * its callbacks through the setters before the user taps anything, because a missing callback is
 * skipped without notice. closedByButton is shared between the close button and the dismiss
 * listener, so that each close is reported to dismissCallback only once.
 */
package com.torbebex.reader.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.view.isVisible

import com.blankj.utilcode.util.ActivityUtils
import com.torbebex.basic.bean.response.actual.SignConfig
import com.torbebex.reader.helper.NewUserGuideHelper
import com.calmeno.novel.ui.account.WithdrawActivity
import com.mitabex.basic.ext.isNotEmptyString
import com.mitabex.basic.ext.logd
import com.mitabex.basic.model.TaskCenterItem
import com.renrezo.base.utils.ResUtils
import com.renrezo.base.utils.StringUtils
import com.talrovan.reader.R
import com.talrovan.reader.databinding.DialogUserSignBinding

import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog
import net.ralterio.kit.utils.loadCenterCropped

/**
 * dismissCallback receives "close" when the close button is tapped, and "dismiss" when the dialog
 * is dismissed any other way.
 */
class UserSignDialog(context: Context, val signConfig: SignConfig, val dismissCallback: (type: String) -> Unit) :
    BaseMobMediaDialog(context) {

    /**
     * The lists below read binding while the object is being built, so the layout is inflated in
     * the constructor and not in onCreate.
     */
    val binding by lazy { createBinding(context) }

    private var rewardCallback: ((isVerity: Boolean, rewardAction: String?, reward: YouthMediaExtra?) -> Unit)? =
        null
    private var closeCallback: (() -> Unit)? = null
    private var withdrawCallback: (() -> Unit)? = null

    /**
     * This is set only by onCloseClick, just before it calls dismiss, so the dismiss listener can
     * tell a close-button dismissal apart from the others.
     */
    private var closedByButton = false

    private fun createBinding(context: Context) =
        DialogUserSignBinding.inflate(LayoutInflater.from(context))

    /**
     * Index 0 to 6 in these four lists stands for day 1 to day 7. bind reads signConfig.signDays
     * with the same indices, so signDays needs at least seven entries or bind throws.
     */
    val signLayouts = arrayListOf(
        binding.day1Layout, binding.day2Layout, binding.day3Layout, binding.day4Layout, binding.day5Layout, binding.day6Layout, binding.day7Layout
    )
    val scoreViews = arrayListOf(
        binding.day1Score, binding.day2Score, binding.day3Score, binding.day4Score, binding.day5Score, binding.day6Score, binding.day7Score
    )
    val titleViews = arrayListOf(
        binding.day1Title,
        binding.day2Title,
        binding.day3Title,
        binding.day4Title,
        binding.day5Title,
        binding.day6Title,
        binding.day7Title
    )
    val iconViews = arrayListOf(
        binding.day1Icon,
        binding.day2Icon,
        binding.day3Icon,
        binding.day4Icon,
        binding.day5Icon,
        binding.day6Icon,
        binding.day7Icon
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCenteredContent(binding.root)

        //neither touch outside nor the back button dismisses the dialog
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        bind(signConfig)

        // This runs on every dismissal. It also calls onSignDialogDismissed on each
        // WithdrawActivity in the activity list, even when the close button caused the dismissal.
        setOnDismissListener {
            if (!closedByButton) {
                dismissCallback.invoke("dismiss")
            }
            ActivityUtils.getActivityList().forEach {
                if (it is WithdrawActivity) {
                    it.onSignDialogDismissed()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(signConfig: SignConfig) {
        // Step 2 is what handleSignAction and onRewardResult check for before they dismiss the
        // dialog after a reward.
        NewUserGuideHelper.setGuideStep(2)
        binding.closeBtn.setOnClickListener {
            onCloseClick(this)
        }
        binding.titleTv.text = StringUtils.parseHtml(signConfig.title ?: "")
        binding.subTitleTv.text = StringUtils.parseHtml(signConfig.subTitle ?: "")

        for (index in signLayouts.indices) {
            val sign = signConfig.signDays[index]
            val signLayout = signLayouts[index]
            // Alpha, text colours and background are reset to their defaults first, and the status
            // switch below then overrides them. Status 2 dims the cell to half opacity. Status 0
            // switches to the active background with a black title while the score stays red. Any
            // other status keeps the defaults.
            signLayout.alpha = 1f
            val titleView = titleViews[index]
            titleView.text = "${sign.title}"
            scoreViews[index].text = sign.score

            val icon: ImageView = iconViews[index]
            icon.loadCenterCropped(sign.icon ?: "", R.drawable.sign_day_icon_placeholder)

            val red: Int = ResUtils.getColor(R.color.sign_day_text)
            val black: Int = ResUtils.getColor(android.R.color.black)
            scoreViews[index].setTextColor(red)
            titleViews[index].setTextColor(red)
            signLayout.setBackgroundResource(R.drawable.bg_sign_day)

            when (sign.status) {
                2 -> {
                    signLayout.alpha = 0.5f
                }
                0 -> {
                    signLayout.setBackgroundResource(R.drawable.bg_sign_day_active)
                    titleView.setTextColor(black)
                }
            }

            // The seventh day shows an extra tip above it
            if (index + 1 == 7) {
                // The tip is visible only when isNotEmptyString holds for it.
                binding.day7TopTips.isVisible = sign.tip.isNotEmptyString()
                binding.day7TopTips.text = sign.tip
            }
        }

        // With no sign button, both buttons keep their layout visibility and get no click
        // listeners.
        if (signConfig.buttonSign == null) {
            return
        }
        // When a break button exists, two buttons are shown, and both report isForce as false.
        if (signConfig.buttonBreak != null) {
            binding.sign1Btn.isVisible = true
            binding.sign1Btn.text = "${signConfig.buttonSign?.title}"
            binding.sign2Btn.text = "${signConfig.buttonBreak?.title}"
            binding.sign2Btn.isVisible = true
            binding.sign1Btn.setOnClickListener {
                //Click to sign in
                onSignClick(signConfig, this)
            }
            binding.sign2Btn.setOnClickListener {
                onBreakClick(signConfig, this)
            }
        } else {
            // Only sign in
            binding.sign1Btn.isVisible = false
            // In single-button mode the visible second button carries buttonSign, and it is the
            // only path that passes isForce as true.
            binding.sign2Btn.isVisible = true
            binding.sign2Btn.text = "${signConfig.buttonSign?.title}"
            binding.sign2Btn.setOnClickListener {
                onSoleSignClick(signConfig, this)
            }
        }
    }

    private fun onSoleSignClick(signConfig: SignConfig, dialog: UserSignDialog) {
        dialog.handleSignAction(true, signConfig.buttonSign)
    }

    private fun onSignClick(signConfig: SignConfig, dialog: UserSignDialog) {
        dialog.handleSignAction(false, signConfig.buttonSign)
    }

    private fun onBreakClick(signConfig: SignConfig, dialog: UserSignDialog) {
        dialog.handleSignAction(false, signConfig.buttonBreak)
    }

    /**
     * closedByButton is set before dismiss so that the dismiss listener does not also report
     * "dismiss".
     */
    private fun onCloseClick(dialog: UserSignDialog) {
        dialog.apply {
            closedByButton = true
            dismissCallback.invoke("close")
            dismiss()
        }
    }

    /**
     * An "open_withdraw" action only fires withdrawCallback. A null task or an empty rewardAction
     * does nothing. Otherwise a config with a mixed position id requests media first, and without
     * one the reward callback is called at once.
     */
    private fun handleSignAction(isForce: Boolean, task: TaskCenterItem?) {
        if (task?.action == "open_withdraw") {
            withdrawCallback?.invoke()
            return
        }
        if (!task?.rewardAction.isNullOrEmpty()) {
            val youthMediaConfig = task?.youthMediaConfig
            if (youthMediaConfig != null && youthMediaConfig.mixedPositionId.isNotEmptyString()) {
                // The verified flag and extra from the media result go to onRewardResult, and
                // errors are only logged.
                this.requestMixedMedia(
                    "",
                    youthMediaConfig.mixedPositionId ?: "",
                    true,
                    { code, message -> logAdError(this, code, message) }
                ) { isVerity, extra ->
                    onRewardResult(this, isForce, task, isVerity, extra)
                }
            } else {
                // No media was shown here, so the callback gets false as its first argument and no
                // extra.
                rewardCallback?.invoke(false, task?.rewardAction, null)

                if (NewUserGuideHelper.isGuiding() && NewUserGuideHelper.getGuideStep() == 2) {
                    dismiss()
                }
            }
        }
    }

    private fun logAdError(dialog: UserSignDialog, code: Int, message: String) {
        dialog.logd("code = $code, msg=$message")
    }

    /**
     * Only a verified result reaches rewardCallback, and an unverified one is dropped. For
     * example, isForce true with isVerity true calls rewardCallback(true, rewardAction, extra).
     */
    private fun onRewardResult(
        dialog: UserSignDialog, isForce: Boolean, task: TaskCenterItem?, isVerity: Boolean, extra: YouthMediaExtra?
    ) {
        if (isVerity) {
            dialog.rewardCallback?.invoke(isForce, task?.rewardAction, extra)
            if (NewUserGuideHelper.isGuiding() && NewUserGuideHelper.getGuideStep() == 2) {
                dismiss()
            }
        }
    }

    fun getRewardCallback(): ((Boolean, String?, YouthMediaExtra?) -> Unit)? {
        return this.rewardCallback
    }

    fun setRewardCallback(onRewardCallback: ((Boolean, String?, YouthMediaExtra?) -> Unit)?) {
        this.rewardCallback = onRewardCallback
    }

    fun getCloseCallback(): (() -> Unit)? {
        return this.closeCallback
    }

    fun setCloseCallback(onCloseCallback: (() -> Unit)?) {
        this.closeCallback = onCloseCallback
    }

    fun getWithdrawCallback(): (() -> Unit)? {
        return this.withdrawCallback
    }

    fun setWithdrawCallback(onWithdrawCallback: (() -> Unit)?) {
        this.withdrawCallback = onWithdrawCallback
    }

    fun isDialogShowing(): Boolean {
        return this.isShowing
    }

}

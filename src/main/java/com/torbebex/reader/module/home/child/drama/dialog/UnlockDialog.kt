/*
 * Shows a centered dialog that cannot be cancelled by back or outside touches and offers to unlock
 * episodes. The episode count comes from AppConfigHelper and the coin reward from money. The
 * buttons do nothing until bindClickListeners attaches an OnDialogBtnClickListener. Confirm only
 * notifies the listener. Cancel closes the dialog and then notifies the listener.
 */
package com.torbebex.reader.module.home.child.drama.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View

import com.bytedance.sdk.djx.model.DJXDrama
import com.torbebex.basic.BasicResource
import com.mitabex.basic.config.AppConfigHelper
import com.renrezo.base.utils.RichSpanString
import com.renrezo.base.utils.RichSpanned
import com.talrovan.reader.databinding.DialogDramaUnlockBinding

import net.ralterio.kit.ui.dialog.BaseMobMediaDialog

class UnlockDialog(context: Context, val djxDrama: DJXDrama, val money: String) : BaseMobMediaDialog(context) {
    val binding: DialogDramaUnlockBinding by lazy {
        DialogDramaUnlockBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Each text is built with spans so the number is drawn larger than the words around it.
        binding.unlockCountText.text = RichSpanString().apply {
            buildUnlockCountText(this)
        }
        binding.rewardText.text = RichSpanString().apply {
            buildRewardText(this)
        }
        binding.confirmText.text = "立即解锁"
    }

    private var unlockAvailable: Boolean = true

    /**
     * 点击：解锁
     */
    private fun onConfirmClick(listener: OnDialogBtnClickListener, view: View) {
        // Confirm does not dismiss the dialog, so the listener decides whether to close it.
        unlockAvailable = false
        listener.onConfirm()
    }

    private fun buildRewardText(spanString: RichSpanString) {
        // The amount is shown exactly as passed in, with a plus sign in front. Only the following
        // label is shrunk to 13 dp.
        spanString.appendSpanned(RichSpanned("+$money"))
        spanString.appendSpanned(
            RichSpanned("金币").textSize(BasicResource.dpToPx(13))
        )
    }

    private fun buildUnlockCountText(spanString: RichSpanString) {
        spanString.append("解锁")
        // The count is read from the app config each time onCreate runs, so a config change shows
        // up the next time the dialog is created.
        spanString.appendSpanned(
            RichSpanned(AppConfigHelper.appConfig.onceUnlockSize.toString())
                .textSize(BasicResource.dpToPx(24.67))
        )
        spanString.append("集")
    }

    /**
     * 点击：取消
     */
    private fun onCancelClick(listener: OnDialogBtnClickListener, view: View) {
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closed.
        dismiss()
        listener.cancel()
    }

    override fun show() {
        super.show()
    }

    @SuppressLint("SetTextI18n")
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 绑定监听
     */
    public fun bindClickListeners(listener: OnDialogBtnClickListener) {
        // Each click passes the same listener, so calling this again replaces both handlers.
        binding.confirmButton.setOnClickListener { view: View -> onConfirmClick(listener, view) }
        binding.cancelButton.setOnClickListener { view: View -> onCancelClick(listener, view) }
    }
}

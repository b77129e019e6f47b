/*
 * A bottom sheet that withdraws the config's fixed small amount for the current user. newInstance
 * stores the config, and setParentSheet must be called before the view is created for the parent
 * to be hidden. The view hides the parent's dialog and onDismiss shows it again. A successful
 * withdraw runs the refresh listener and closes the sheet.
 */
package com.calmeno.novel.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mitabex.basic.model.SmallWithdrawConfig
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.renrezo.base.utils.ToastUtil
import com.renrezo.base.widget.dialog.BaseBottomSheetDialogFragment
import com.talrovan.reader.databinding.DialogSmallWithdrawBinding
import net.ralterio.kit.utils.user.UserManager

/**
 * Withdraws the small amount of a SmallWithdrawConfig. The sheet it was opened from is hidden
 * meanwhile; after a withdraw the refresh listener runs.
 */
class SmallWithdrawDialog : BaseBottomSheetDialogFragment<DialogSmallWithdrawBinding>() {

    private var config = SmallWithdrawConfig()
    private var parentSheet: DialogFragment? = null
    private var refreshListener: (() -> Unit)? = null
    @Volatile
    private var withdrawing = false

    companion object {
        fun newInstance(config: SmallWithdrawConfig) = SmallWithdrawDialog().apply { this.config = config }
    }

    fun setParentSheet(sheet: DialogFragment) {
        parentSheet = sheet
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?) = DialogSmallWithdrawBinding.inflate(inflater, group, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentSheet?.dialog?.hide()
        requireBinding().moneyText.text = "${config.mini_money ?: ""}元"
        // The server's message is used when present. Without it, draw_status 1 reads as the
        // condition met and any other value as tasks still to do.
        requireBinding().descText.text = config.draw_dialog_msg ?: if (config.draw_status == 1) "已满足提现条件" else "完成任务即可提现"
        requireBinding().closeView.setOnClickListener { safeDismiss() }
        requireBinding().withdrawView.setOnClickListener { withdraw() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentSheet?.dialog?.show()
    }

    private fun withdraw() {
        // Guards against repeated taps. The flag is cleared on a transport error or a refused
        // request so the user can retry. It stays set after success because the sheet is then
        // closing.
        if (withdrawing) return
        withdrawing = true
        ApiService.requestService.requestWithdraw(config.mini_money, UserManager.getUser()?.id?.toString()).doOnError { withdrawing = false }.handleResponse {
            if (it.checkRequestSuccess()) {
                ToastUtil.showToast("提现成功")
                refreshListener?.invoke()
                safeDismiss()
            } else {
                withdrawing = false
                ToastUtil.showToast(it.msg)
            }
        }
    }
}

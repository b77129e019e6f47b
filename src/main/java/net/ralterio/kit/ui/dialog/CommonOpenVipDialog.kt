/*
 * Shows a centered VIP prompt with fixed title and text: cancel only dismisses, while confirm
 * dismisses and then opens the VIP center with the dialog's context.
 */
package net.ralterio.kit.ui.dialog

import android.content.Context
import android.os.Bundle
import com.calmeno.novel.ui.activity.VipCenterActivity
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.DialogOpenVipCommonBinding

class CommonOpenVipDialog(context: Context) : BaseDialog(context) {

    /**
     * Inflated on first access in onCreate, so the layout is built only when the dialog is first
     * created.
     */
    private val binding by lazy { DialogOpenVipCommonBinding.inflate(layoutInflater) }

    companion object {
        /**
         * Returns a dialog that has not been shown yet; its confirm button opens the VIP center.
         */
        fun createDialog(context: Context): CommonOpenVipDialog {
            return CommonOpenVipDialog(context)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)

        binding.dialogTitle.text = "温馨提示"
        binding.dialogContent.text = "该功能需要开通Vip服务才能使用哦~"
        binding.dialogCancel.setOnClickListener { dismiss() }
        binding.dialogConfirm.text = "去开通"
        binding.dialogConfirm.setOnClickListener {
            // The prompt is dismissed before the VIP center activity is started.
            dismiss()
            VipCenterActivity.startActivity(context)
        }
    }
}

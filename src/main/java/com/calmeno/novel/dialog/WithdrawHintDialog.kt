/*
 * Shows a withdraw hint with a title and description from a WithdrawDialogResponse; both the close
 * and confirm views just dismiss it. The response is read once in onCreate, so it must be set
 * before the dialog is first shown.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.mitabex.basic.model.WithdrawDialogResponse
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.DialogWithdrawHintBinding

class WithdrawHintDialog(context: Activity) : BaseDialog(context) {

    /**
     * Inflated lazily on first access, which happens in onCreate.
     */
    private val binding by lazy { createBinding() }

    /**
     * Changing this after the dialog has been created does not update the views.
     */
    var response: WithdrawDialogResponse? = null

    private fun createBinding() =
        DialogWithdrawHintBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)

        binding.closeView.setOnClickListener(this::onCloseClick)
        binding.confirmView.setOnClickListener(
            this::onConfirmClick
        )

        // A null response leaves the title empty and shows the default failure text as the
        // description.
        binding.titleView.text = response?.title ?: ""
        binding.descView.text = response?.desc ?: "提现失败"
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        dismiss()
    }
}

package com.calmeno.novel.dialog

import android.content.Context
import android.os.Bundle
import com.talrovan.reader.databinding.DialogTaskRewardBinding
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog

/**
 * A reward dialog with a title, the reward and one button. The button closes the dialog unless
 * onConfirm is set.
 */
open class SimpleRewardDialog(context: Context) : BaseMobMediaDialog(context) {

    protected val binding by lazy { DialogTaskRewardBinding.inflate(layoutInflater) }

    protected var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)
        binding.closeView.setOnClickListener { dismiss() }
        binding.confirmView.setOnClickListener { onConfirm?.invoke() ?: dismiss() }
    }

    fun setContent(title: String?, desc: String?, button: String? = null) {
        binding.titleView.text = title
        binding.descView.text = desc
        button?.let { binding.confirmView.text = it }
    }
}

/*
 * Shows a static explanation of how earnings work, anchored at the bottom of the screen and closed
 * by its confirm button.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.os.Bundle
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.DialogEarningsExplanationBinding

/**
 * 赚钱说明
 *
 */
class EarningsExplanationDialog(
    context: Activity,
) : BaseDialog(context) {

    private val binding: DialogEarningsExplanationBinding by lazy {
        DialogEarningsExplanationBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomContent(binding.root)
        binding.confirmTv.setOnClickListener {
            dismiss()
        }
    }
}

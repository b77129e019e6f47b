/*
 * Builds a reward toast view from a layout and shows it centered on screen through ToastUtils;
 * showRewardToast is the entry point and skips empty amounts.
 */
package com.calmeno.novel.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.torbebex.basic.BasicApplication
import com.talrovan.reader.databinding.ToastCommonRewardBinding
import kotlin.jvm.JvmStatic

object ToastDialogUtils {
    // 屏幕中间弹出
    private fun showInCenter(view: View) {
        val toast = ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show(view)
    }

    // 奖励样式
    @JvmStatic
    @SuppressLint("SetTextI18n")
    fun showRewardToast(prompt: String?, amount: String?) {
        // A null or empty amount shows nothing, whatever the prompt is.
        if (amount.isNullOrEmpty()) return
        val binding = ToastCommonRewardBinding.inflate(
            LayoutInflater.from(BasicApplication.Companion.application),
            null,
            false
        )
        // A blank prompt falls back to the default text. Example: amount "50" shows "50金币", with
        // the unit view cleared since the suffix is already in the amount text.
        binding.rewardPrompt.text = if (prompt.isNullOrBlank()) "恭喜获得" else prompt
        binding.rewardUnit.text = ""
        binding.rewardAmount.text = "$amount" + "金币"
        showInCenter(binding.root)
    }

}

package com.renrezo.base.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.torbebex.basic.BasicApplication

/**
 * Toasts can be requested from any thread; they are shown on the main thread.
 */
object ToastUtil {

    @JvmStatic
    fun showToast(text: String?) {
        makeToast(text, Toast.LENGTH_SHORT)
    }

    /**
     * @param duration 毫秒，超过 2000 时按长时间显示
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(@StringRes resId: Int, duration: Long = 2000L) {
        makeToast(ResUtils.getString(resId), if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    /**
     * 激励视频未看完、没有获得奖励时的提示。
     */
    @JvmStatic
    fun showDefaultToast() {
        showToast("未完整观看视频，无法获得奖励~")
    }

    @JvmStatic
    fun showLoadFailToast() {
        showToast("加载失败，请稍后重试~")
    }

    private fun makeToast(text: String?, length: Int) {
        if (text.isNullOrEmpty()) return
        runTask { Toast.makeText(BasicApplication.application, text, length).show() }
    }
}

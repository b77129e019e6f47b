/*
 * A plain Dialog showing a progress layout with optional text and an optional auto-close timer.
 * The timer is one Runnable on mainHandler: showLoading cancels any pending run before posting
 * again, and dismiss cancels it, so at most one is pending per instance.
 */
package com.renrezo.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import com.renrezo.base.R
import com.renrezo.base.constants.Params
import net.ralterio.kit.utils.mainHandler

/**
 * 加载中对话框。直接显示，不经过 DialogManager 排队。
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.d6i) {

    /**
     * Held as a field so the same instance can be passed to removeCallbacks.
     */
    private val timeoutClose = Runnable { dismiss() }
    private val textView: TextView

    init {
        setContentView(R.layout.base_dialog_loading)
        textView = findViewById(R.id.base_loading_text)
    }

    /**
     * @param text 提示文字，为空时只显示进度
     * @param isCancel 返回键能否关闭
     * @param addTimeoutClose 是否在请求超时后自动关闭
     */
    fun showLoading(text: String?, isCancel: Boolean, addTimeoutClose: Boolean) {
        textView.text = text
        textView.isVisible = !text.isNullOrEmpty()
        setCancelable(isCancel)
        setCanceledOnTouchOutside(false)
        mainHandler.removeCallbacks(timeoutClose)
        if (addTimeoutClose) {
            mainHandler.postDelayed(timeoutClose, Params.requestTimeoutMillis.toLong())
        }
        show()
    }

    /**
     * 轻提示样式：背景不变暗，不可取消，请求超时后自动关闭。
     */
    fun showLoadingToast() {
        // Nothing here sets the dim flag again, so later showLoading calls on this instance also
        // show without dimming.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        showLoading(null, false, true)
    }

    override fun dismiss() {
        mainHandler.removeCallbacks(timeoutClose)
        super.dismiss()
    }
}

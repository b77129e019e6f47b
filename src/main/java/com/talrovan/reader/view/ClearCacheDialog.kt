package com.talrovan.reader.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.R

/**
 * 清除缓存确认框：确认后由调用方清理，清理期间显示进度状态
 */
class ClearCacheDialog(activity: Activity) : BaseDialog(activity) {

    private var onConfirm: (() -> Unit)? = null
    private lateinit var messageView: TextView
    private lateinit var buttons: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(R.layout.dialog_clear_cache)
        messageView = findViewById(R.id.clear_cache_message)
        buttons = findViewById(R.id.clear_cache_buttons)
        findViewById<View>(R.id.clear_cache_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.clear_cache_confirm).setOnClickListener { onConfirm?.invoke() }
    }

    /**
     * Each showing starts with the question, also after a clearing ended the last one.
     */
    override fun onStart() {
        super.onStart()
        messageView.text = "确定清除缓存吗？"
        buttons.visibility = View.VISIBLE
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun showLoading() {
        messageView.text = "正在清除缓存…"
        buttons.visibility = View.GONE
    }
}

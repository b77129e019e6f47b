/*
 * Adds an inflated status layer to a container on demand and switches it between a progress view
 * and a tappable message. The first show adds the layer, later shows only change its content, and
 * hideLoading removes it. With a null container, calls change only the detached view.
 */
package com.torbebex.reader.widget.loading

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.reader.R

/**
 * 盖在 container 上的加载状态层：加载中或一条提示（点击提示重试），hideLoading 后移除
 *
 * @param blockTouch 为 true 时状态层拦截触摸，下面的内容不能操作
 */
class LoadingStatusView @JvmOverloads constructor(
    activity: Activity,
    private val container: ViewGroup?,
    private val blockTouch: Boolean = true
) {
    /**
     * Inflated with the container so it gets matching layout params, but not attached yet.
     */
    private val statusView: View = LayoutInflater.from(activity).inflate(R.layout.view_loading_status, container, false)
    private val progress: View = statusView.findViewById(R.id.loading_progress)
    private val message: TextView = statusView.findViewById(R.id.loading_message)
    private var retryListener: (() -> Unit)? = null

    init {
        // The listener is read at tap time, so it can be set after the message is shown.
        message.setOnClickListener { retryListener?.invoke() }
    }

    /**
     * @param transparent 不铺白色背景，露出下面的内容
     */
    fun showLoading(transparent: Boolean) {
        show(transparent)
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
    }

    fun showMessage(transparent: Boolean, text: String) {
        show(transparent)
        progress.visibility = View.GONE
        message.visibility = View.VISIBLE
        message.text = text
    }

    fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    fun hideLoading() {
        container?.removeView(statusView)
    }

    private fun show(transparent: Boolean) {
        statusView.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
        // A clickable layer consumes touches, so they do not reach the views below.
        statusView.isClickable = blockTouch
        // The parent check keeps repeated shows from adding the view twice, which would throw.
        if (statusView.parent == null) container?.addView(statusView)
    }
}

/*
 * In-memory registry of one visibility callback per media ID: obtain replaces any earlier callback
 * for that ID, hide invokes it if present and does nothing otherwise, and release drops it.
 */
package com.media.vortex.basic.manager.widget

import java.util.concurrent.ConcurrentHashMap

/**
 * 广告展示页上的倒计时控件：按广告ID登记控件隐藏状态的回调，控件隐藏或重新显示时回调，广告销毁时移除
 */
object MediaWidgetHelper {

    private val widgetCallbacks = ConcurrentHashMap<String, (Boolean) -> Unit>()

    fun obtain(mediaId: String, mediaType: String, callback: (Boolean) -> Unit) {
        widgetCallbacks[mediaId] = callback
    }

    fun hide(mediaId: String, hide: Boolean) {
        widgetCallbacks[mediaId]?.invoke(hide)
    }

    fun release(mediaId: String) {
        widgetCallbacks.remove(mediaId)
    }
}

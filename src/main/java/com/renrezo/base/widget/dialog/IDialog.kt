/*
 * Contract for a dialog that can be queued. isValid, isOverlay, isEnqueued and canShowDirectly
 * have defaults, so an implementer supplies only isShowing, showDialog, currentActivity and
 * addDismissListener.
 */
package com.renrezo.base.widget.dialog

import android.app.Activity

/**
 * 可由 DialogManager 排队显示的对话框。
 */
interface IDialog {
    /**
     * 是否处于有效状态，默认判定有效。无效的对话框在出队查找下一个时被跳过并移出队列。
     */
    val isValid: Boolean
        get() = true

    fun isShowing(): Boolean

    /**
     * 溢出对话框：不排队等待，直接叠加显示在正在显示的对话框之上。
     */
    fun isOverlay(): Boolean = false

    /**
     * 为 true 且已在队列中时，重复进入队列被忽略。
     */
    fun isEnqueued(): Boolean = true

    /**
     * 为 true 时不进入队列，直接显示。
     */
    fun canShowDirectly(): Boolean = false

    /**
     * 直接显示（不经过队列）。
     */
    fun showDialog()

    fun currentActivity(): Activity

    /**
     * 对话框消失时回调。
     */
    fun addDismissListener(listener: OnDialogDismissListener)
}

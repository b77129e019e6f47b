package com.torbebex.reader.widget.window

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.torbebex.basic.BasicResource
import com.mitabex.basic.model.TaskCenterItem

/**
 * A small rounded label for the float window container, at the right edge. Subclasses set the
 * text; a paused window is drawn faded.
 */
open class FloatWindowView(context: Context) : AppCompatTextView(context) {

    init {
        val padding = BasicResource.toPxValue(8)
        setPadding(padding, padding, padding, padding)
        setTextColor(BasicResource.white)
        textSize = 12f
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            cornerRadius = BasicResource.toPxValue(16).toFloat()
            setColor(BasicResource.blackHalf)
        }
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL
        )
    }

    /**
     * Shows the task's title; with withAnim the window pops in.
     */
    fun show(taskCenterItem: TaskCenterItem, withAnim: Boolean) {
        text = taskCenterItem.title.orEmpty()
        if (withAnim) {
            scaleX = 0f
            scaleY = 0f
            animate().scaleX(1f).scaleY(1f).start()
        }
    }

    protected fun setRunning(running: Boolean) {
        alpha = if (running) 1f else 0.5f
    }
}

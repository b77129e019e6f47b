package com.calmeno.novel.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mitabex.basic.util.CtHelper

/**
 * A number that can count up (or down) from the one shown to a new one.
 */
class NumberRunningTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Length of the count in milliseconds.
     */
    var animationDuration = 1000L

    private var animator: ValueAnimator? = null

    fun setNumberText(number: String, animate: Boolean) {
        animator?.cancel()
        val from = CtHelper.parseInt(text)
        val to = CtHelper.parseInt(number)
        if (!animate || from == to) {
            text = number
            return
        }
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = animationDuration
            addUpdateListener { text = it.animatedValue.toString() }
        }.also { it.start() }
    }
}

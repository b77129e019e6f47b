/*
 * A FrameLayout that paints its Shadow first in draw, inside a saved canvas state, then draws
 * itself and its children on top.
 */
package net.ralterio.kit.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowFrameLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    val shadow: Shadow = Shadow(this, attrs, defStyleAttr)

    init {
        // Clears the ViewGroup default that skips drawing, so the draw override runs.
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        // Canvas changes made while drawing the shadow are undone before super.draw runs.
        val i = canvas.save()
        shadow.drawShadow(canvas)
        canvas.restoreToCount(i)
        super.draw(canvas)
    }

}

/*
 * A ConstraintLayout that draws its Shadow on the canvas before its own background and children,
 * so they paint over it.
 */
package net.ralterio.kit.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class ShadowConstraintLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    val shadow = Shadow(this, attrs, defStyleAttr)
    init {
        // ViewGroups are flagged to skip drawing by default, so without this the draw override
        // might not run.
        setWillNotDraw(false)
    }
    override fun draw(canvas: Canvas) {
        // Restoring to this save count stops canvas changes made by drawShadow from reaching
        // super.draw.
        val i = canvas.save()
        shadow.drawShadow(canvas)
        canvas.restoreToCount(i)
        super.draw(canvas)
    }
}

/*
 * A LinearLayout that draws its Shadow underneath its own content by painting it before
 * super.draw, in an isolated canvas state.
 */
package net.ralterio.kit.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

class ShadowLinearLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    val shadow = Shadow(this, attrs, defStyleAttr)
    init {
        // ViewGroups are flagged to skip drawing by default; clearing it lets the override run.
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        // Restoring to this count discards whatever drawShadow left on the canvas.
        val cnt = canvas.save()
        shadow.drawShadow(canvas)
        canvas.restoreToCount(cnt)
        super.draw(canvas)
    }
}

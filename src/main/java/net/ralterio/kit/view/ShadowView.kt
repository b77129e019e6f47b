/*
 * A plain View that paints its Shadow before the rest of its own drawing, wrapping the shadow pass
 * in a saved canvas state.
 */
package net.ralterio.kit.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class ShadowView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    val shadow = Shadow(this, attrs, defStyleAttr)

    override fun draw(canvas: Canvas) {
        // The save and restore keep canvas changes made by drawShadow out of super.draw.
        val cnt = canvas.save()
        shadow.drawShadow(canvas)
        canvas.restoreToCount(cnt)
        super.draw(canvas)
    }
}

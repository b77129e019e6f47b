/*
 * Draws a translucent dark overlay and cuts rounded clear holes at the given rectangles. The
 * rectangles come in screen coordinates and are shifted into this view's coordinates on every
 * draw. A click anywhere on the overlay runs the callback.
 */
package com.calmeno.novel.ui.home.taskCenter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A guide overlay: dims the screen except the highlighted areas (screen coordinates); a tap
 * anywhere runs the click callback.
 */
class TaskGuideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private var guideRects: Array<RectF> = emptyArray()
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    init {
        // A ViewGroup skips onDraw by default; this turns drawing on.
        setWillNotDraw(false)
        // A software layer makes the CLEAR paint erase only this view's own pixels, so the holes
        // show the content below.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setGuideRects(rects: Array<RectF>) {
        guideRects = rects
        invalidate()
    }

    fun setClickCallback(callback: () -> Unit) {
        setOnClickListener { callback() }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#B3000000"))
        val location = IntArray(2).also { getLocationOnScreen(it) }
        val corner = 12 * resources.displayMetrics.density
        guideRects.forEach {
            // Screen to local coordinates: with this view at screen y 72, a rectangle with top 300
            // is drawn at 228.
            canvas.drawRoundRect(RectF(it).apply { offset(-location[0].toFloat(), -location[1].toFloat()) }, corner, corner, clearPaint)
        }
    }
}

/*
 * Draws a light grey divider over the bottom pixel row of each visible row, spanning the parent's
 * padding plus an extra inset on each side.
 */
package com.torbebex.reader.widget.recyclerview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1 px line under every list row but the last, inset by padding on both sides.
 */
class DividerListItemDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#FFEEEEEE") }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Skips the row at the last adapter position.
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            val bottom = child.bottom.toFloat()
            // Drawn in onDraw, so it lies beneath the child, over the child's own bottom pixel; no
            // item offsets are added. For example, padding 16 on a 360-wide list with no padding
            // spans x 16 to 344.
            c.drawRect((parent.paddingLeft + padding).toFloat(), bottom - 1, (parent.width - parent.paddingRight - padding).toFloat(), bottom, paint)
        }
    }
}

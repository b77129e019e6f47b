// Stand-in for com.fondesa.recyclerviewdivider.DividerDecoration: dividers between the items of a linear list.
package com.fondesa.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration private constructor(private val size: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    fun addTo(recyclerView: RecyclerView) = recyclerView.addItemDecoration(this)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) return
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.right = size
        } else {
            outRect.bottom = size
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) = drawOffsets(c, parent, paint)

    class Builder internal constructor(context: Context) {
        private var size = (context.resources.displayMetrics.density + 0.5f).toInt()
        // In this stub the default color is a fixed translucent black, while the library takes its
        // default divider from the theme.
        private var color = 0x1F000000

        /** size in px */
        fun size(size: Int): Builder = apply { this.size = size }

        fun color(color: Int): Builder = apply { this.color = color }

        fun build(): DividerDecoration = DividerDecoration(size, color)
    }

    companion object {
        fun builder(context: Context): Builder = Builder(context)
    }
}

/** Fills the space that the decoration leaves around each child with the paint. */
internal fun drawOffsets(canvas: Canvas, parent: RecyclerView, paint: Paint) {
    val bounds = Rect()
    for (i in 0 until parent.childCount) {
        val child = parent.getChildAt(i)
        parent.getDecoratedBoundsWithMargins(child, bounds)
        bounds.offset(child.translationX.toInt(), child.translationY.toInt())
        val left = child.left + child.translationX
        val top = child.top + child.translationY
        val right = child.right + child.translationX
        val bottom = child.bottom + child.translationY
        canvas.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), top, paint)
        canvas.drawRect(bounds.left.toFloat(), bottom, bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
        canvas.drawRect(bounds.left.toFloat(), top, left, bottom, paint)
        canvas.drawRect(right, top, bounds.right.toFloat(), bottom, paint)
    }
}

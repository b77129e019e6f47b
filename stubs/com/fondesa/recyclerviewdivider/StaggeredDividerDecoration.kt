// Stand-in for com.fondesa.recyclerviewdivider.StaggeredDividerDecoration: gaps between the columns and rows of a staggered grid.
package com.fondesa.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredDividerDecoration private constructor(
    private val size: Int,
    color: Int,
    private val asSpace: Boolean,
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    fun addTo(recyclerView: RecyclerView) = recyclerView.addItemDecoration(this)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        val spanCount = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        if (lp != null && !lp.isFullSpan && lp.spanIndex >= 0) {
            outRect.left = lp.spanIndex * size / spanCount
            outRect.right = size - (lp.spanIndex + 1) * size / spanCount
        }
        if (position < state.itemCount - 1) outRect.bottom = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!asSpace) drawOffsets(c, parent, paint)
    }

    class Builder internal constructor(context: Context) {
        private var size = (context.resources.displayMetrics.density + 0.5f).toInt()
        /**
         * In this stub the default color is a fixed translucent black, while the library takes its
         * default divider from the theme.
         */
        private var color = 0x1F000000
        private var asSpace = false

        /** size in px */
        fun size(size: Int): Builder = apply { this.size = size }

        /** asSpace: leaves the gaps empty instead of painting them. */
        fun asSpace(): Builder = apply { asSpace = true }

        fun color(color: Int): Builder = apply { this.color = color }

        fun build(): StaggeredDividerDecoration = StaggeredDividerDecoration(size, color, asSpace)
    }

    companion object {
        fun builder(context: Context): Builder = Builder(context)
    }
}

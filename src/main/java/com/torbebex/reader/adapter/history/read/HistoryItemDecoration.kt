/*
 * Draws group headers over the browsing history list. Two functions set by the host decide which
 * position starts a group and what that group is called. getItemOffsets reserves a 36dp band above
 * each group start, and onDraw writes the name into that band for the visible children.
 */
package com.torbebex.reader.adapter.history.read

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 分组标题（如“今天”“更早”）：每组第一项上方留出空间并写上组名
 */
class HistoryItemDecoration : RecyclerView.ItemDecoration() {

    private var groupNameProvider: ((Int) -> String)? = null
    private var groupStartChecker: ((Int) -> Boolean)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF999999") }

    fun setGroupNameProvider(provider: (position: Int) -> String) {
        groupNameProvider = provider
    }

    fun setGroupStartChecker(checker: (position: Int) -> Boolean) {
        groupStartChecker = checker
    }

    /**
     * With no checker set, no position counts as a group start, so no headers appear.
     */
    private fun isGroupStart(position: Int) = groupStartChecker?.invoke(position) == true

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            // On a screen of density 3 the band is 108 px tall.
            outRect.top = headerHeight(parent)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = headerHeight(parent)
        paint.textSize = height / 2f
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isGroupStart(position)) continue
            // Without a name provider the band is still reserved but left blank.
            val name = groupNameProvider?.invoke(position) ?: continue
            // For a 108 px band the text is 54 px tall, starts 36 px in from the left padding, and
            // its baseline sits 36 px above the child.
            c.drawText(name, parent.paddingLeft + height / 3f, child.top - height / 3f, paint)
        }
    }

    private fun headerHeight(parent: RecyclerView) = (36 * parent.resources.displayMetrics.density).toInt()
}

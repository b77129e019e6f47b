/*
 * A frame that maps a vertical position to a list position. Touching the frame jumps the attached
 * RecyclerView to the matching item and moves the handle to the finger. While refreshable, a
 * scroll listener moves the handle to match how far the list has scrolled. Touch does nothing
 * until attachRecyclerView is called, and setupViews supplies the handle.
 */
package com.torbebex.reader.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A draggable handle along a list's right edge: dragging it scrolls the list, and while
 * refreshable the handle follows the list's own scrolling.
 */
class FastScrollerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private var handle: View? = null
    private var refreshable = false

    /**
     * A single listener instance, so release can remove exactly the one that attach added.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (refreshable) moveHandle()
        }
    }

    fun attachRecyclerView(recyclerView: RecyclerView?) {
        // Detaches from any previous list first, so the listener is never on two lists.
        release()
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Replaces the handle with handleId from layout, e.g. a day or a night style.
     */
    fun setupViews(layout: Int, handleId: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layout, this, true)
        handle = findViewById(handleId)
        // Places the new handle at once from the current scroll.
        moveHandle()
    }

    fun setRefreshable(refreshable: Boolean) {
        this.refreshable = refreshable
    }

    fun release() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        val count = list.adapter?.itemCount ?: 0
        // An empty list does not consume the touch; ACTION_UP is consumed without scrolling.
        if (count == 0 || event.actionMasked == MotionEvent.ACTION_UP) return count > 0
        // For example, with height 1000, y 250 and 41 items, the fraction is 0.25 and the target
        // position is 10.
        val fraction = (event.y / height).coerceIn(0f, 1f)
        (list.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(((count - 1) * fraction).toInt(), 0)
        // Keeps the handle inside the frame: a fraction of 1 puts the handle's bottom at the
        // frame's bottom.
        handle?.y = fraction * (height - (handle?.height ?: 0))
        return true
    }

    private fun moveHandle() {
        val list = recyclerView ?: return
        val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
        // For example, a range of 2000 and an offset of 500 give 0.25; a list that fits (range 0)
        // puts the handle at the top.
        val fraction = if (range > 0) list.computeVerticalScrollOffset().toFloat() / range else 0f
        handle?.y = fraction * (height - (handle?.height ?: 0))
    }
}

// Stand-in for com.scwang.smart.refresh.layout.SmartRefreshLayout: pull to refresh (setOnRefreshListener/finishRefresh) and load more at the end of a RecyclerView (setOnLoadMoreListener/finishLoadMore).
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh(refreshLayout: SmartRefreshLayout)
    }

    fun interface OnLoadMoreListener {
        fun onLoadMore(refreshLayout: SmartRefreshLayout)
    }

    private var loadingMore = false

    init {
        // Pulling does nothing until a refresh listener is set.
        isEnabled = false
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        isEnabled = true
        super.setOnRefreshListener { listener.onRefresh(this) }
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    /** setOnLoadMoreListener: called when the list is scrolled to its end, until finishLoadMore. */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        // Only a RecyclerView already inside the layout is watched and no footer appears, unlike
        // SmartRefreshLayout, which shows a load-more footer.
        findRecyclerView(this)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !loadingMore && !isRefreshing && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true
                    listener.onLoadMore(this@SmartRefreshLayout)
                }
            }
        })
    }

    fun finishLoadMore() {
        loadingMore = false
    }

    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findRecyclerView(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}

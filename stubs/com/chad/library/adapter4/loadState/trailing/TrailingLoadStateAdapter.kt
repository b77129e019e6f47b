// Stand-in for com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter: the footer row that shows and drives loading the next page.
package com.chad.library.adapter4.loadState.trailing

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.loadState.LoadState

class TrailingLoadStateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnTrailingListener {
        fun onLoad()

        /** The failed load is retried by a click on the footer. */
        fun onFailRetry()
    }

    /** The load state; setting it redraws the footer. */
    var loadState: LoadState = LoadState.None
        set(state) {
            val wasShown = field != LoadState.None
            field = state
            val shown = state != LoadState.None
            when {
                wasShown && shown -> notifyItemChanged(0)
                shown -> notifyItemInserted(0)
                wasShown -> notifyItemRemoved(0)
            }
        }
    internal var listener: OnTrailingListener? = null
    var isAutoLoadMore = true
    var preloadSize = 0
    internal var mainItemCount: () -> Int = { 0 }
    private var recyclerView: RecyclerView? = null

    /** Starts loading the next page when the bound main position is within preloadSize of its end. */
    internal fun checkPreload(position: Int) {
        if (position >= mainItemCount() - 1 - preloadSize) invokeLoad()
    }

    private fun invokeLoad() {
        val state = loadState
        if (!isAutoLoadMore || state !is LoadState.NotLoading || state.endOfPaginationReached) return
        if (mainItemCount() == 0) return
        recyclerView?.post {
            val current = loadState
            if (current is LoadState.NotLoading && !current.endOfPaginationReached) {
                loadState = LoadState.Loading
                listener?.onLoad()
            }
        }
    }

    override fun getItemCount(): Int = if (loadState != LoadState.None) 1 else 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * In this stub the footer is a bare TextView that shows state text, while the library's
     * default footer inflates its own layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        view.setPadding(0, padding, 0, padding)
        view.gravity = Gravity.CENTER
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setOnClickListener {
            if (loadState is LoadState.Error) {
                loadState = LoadState.Loading
                listener?.onFailRetry()
            }
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val state = loadState
        (holder.itemView as TextView).text = when (state) {
            LoadState.Loading -> "加载中..."
            is LoadState.Error -> "加载失败，点击重试"
            else -> if (state.endOfPaginationReached) "没有更多了" else ""
        }
        invokeLoad()
    }
}

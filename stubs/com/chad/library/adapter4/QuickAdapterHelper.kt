// Stand-in for com.chad.library.adapter4.QuickAdapterHelper: joins a BaseQuickAdapter and its trailing load-state footer.
package com.chad.library.adapter4

import androidx.recyclerview.widget.ConcatAdapter
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

class QuickAdapterHelper private constructor(
    private val contentAdapter: BaseQuickAdapter<*, *>,
    /** The trailing load-state adapter. */
    val trailingLoadStateAdapter: TrailingLoadStateAdapter?,
) {
    private val concatAdapter = ConcatAdapter(listOfNotNull(contentAdapter, trailingLoadStateAdapter))

    init {
        trailingLoadStateAdapter?.let { trailing ->
            trailing.mainItemCount = { contentAdapter.itemCount }
            contentAdapter.onBound = { trailing.checkPreload(it) }
        }
    }

    /** The adapter to set on the RecyclerView. */
    val adapter: ConcatAdapter get() = concatAdapter

    class Builder(private val adapter: BaseQuickAdapter<*, *>) {
        private var listener: TrailingLoadStateAdapter.OnTrailingListener? = null

        /** Adds a trailing load-state footer that calls the listener. */
        fun setTrailingLoadStateAdapter(listener: TrailingLoadStateAdapter.OnTrailingListener): Builder = apply { this.listener = listener }

        /** Builds the helper. */
        fun build(): QuickAdapterHelper {
            val trailing = listener?.let {
                TrailingLoadStateAdapter().apply {
                    listener = it
                }
            }
            return QuickAdapterHelper(adapter, trailing)
        }
    }
}

// Stand-in for com.chad.library.adapter4.QuickAdapterHelper: joins a BaseQuickAdapter and its trailing load-state footer.
package com.chad.library.adapter4

import androidx.recyclerview.widget.ConcatAdapter
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

class QuickAdapterHelper private constructor(
    private val contentAdapter: BaseQuickAdapter<*, *>,
    private val trailingLoadStateAdapter: TrailingLoadStateAdapter?,
) {
    private val concatAdapter = ConcatAdapter(listOfNotNull(contentAdapter, trailingLoadStateAdapter))

    init {
        trailingLoadStateAdapter?.let { trailing ->
            trailing.mainItemCount = { contentAdapter.itemCount }
            contentAdapter.onBound = { trailing.checkPreload(it) }
        }
    }

    /** The trailing load-state adapter. */
    fun ce2s(): TrailingLoadStateAdapter? = trailingLoadStateAdapter

    /** The adapter to set on the RecyclerView. */
    fun nii7(): ConcatAdapter = concatAdapter

    class Builder(private val adapter: BaseQuickAdapter<*, *>) {
        private var listener: TrailingLoadStateAdapter.OnTrailingListener? = null
        private var autoLoadMore = true
        private var preloadSize = 0

        /** Adds a trailing load-state footer that calls the listener. */
        fun wn9ki(listener: TrailingLoadStateAdapter.OnTrailingListener): Builder = apply { this.listener = listener }

        /** Whether the next page loads by itself when the end is reached. */
        fun g98(autoLoadMore: Boolean): Builder = apply { this.autoLoadMore = autoLoadMore }

        /** How many items before the end the next page starts loading. */
        fun ve(preloadSize: Int): Builder = apply { this.preloadSize = preloadSize }

        /** Builds the helper. */
        fun d6i(): QuickAdapterHelper {
            val trailing = listener?.let {
                TrailingLoadStateAdapter().apply {
                    listener = it
                    isAutoLoadMore = autoLoadMore
                    preloadSize = this@Builder.preloadSize
                }
            }
            return QuickAdapterHelper(adapter, trailing)
        }
    }
}

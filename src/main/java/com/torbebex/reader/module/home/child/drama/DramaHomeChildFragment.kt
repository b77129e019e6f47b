/*
 * Shows one tab page of dramas from the drama SDK in a 3-column grid. The category argument picks
 * the request: null loads every drama and puts a full-width history row in front through a
 * ConcatAdapter, while a name loads that category. loadDramas runs once when the view is created
 * and moves the state layout between loading, empty and content. onResume refreshes the history
 * row from the SDK each time the page comes back. Clicks open the player, and plays from the
 * history row are marked as DRAMA_HISTORY.
 */
package com.torbebex.reader.module.home.child.drama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.renrezo.base.BaseFragment
import com.renrezo.base.utils.YouthLogger
import com.talrovan.reader.databinding.FragmentDramaHomeChildBinding
import com.talrovan.reader.databinding.HolderDramaHistoryBinding

/**
 * One page of the drama tab: the dramas of a category in a 3-column grid. The page without a
 * category shows every drama, under the row of recently watched ones.
 */
class DramaHomeChildFragment : BaseFragment() {

    companion object {
        const val TAG = "DramaHomeChildFragment"
        private const val KEY_CATEGORY = "category"

        /**
         * A null category makes the page that lists every drama and shows the watch history.
         */
        fun newInstance(category: String?) = DramaHomeChildFragment().apply {
            arguments = bundleOf(KEY_CATEGORY to category)
        }
    }

    /**
     * Inflated once per fragment and returned by every onCreateView, so the same views serve each
     * time the view is created.
     */
    private val binding by lazy { FragmentDramaHomeChildBinding.inflate(layoutInflater) }
    private val category by lazy { arguments?.getString(KEY_CATEGORY) }
    private val dramaAdapter by lazy {
        DramaAdapter(requireContext()).apply {
            setOnDramaClick { openDrama(it, requireActivity(), DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT) }
        }
    }
    /**
     * Replaced as a whole by each successful history request; it stays empty until the first one
     * returns.
     */
    private var histories = ArrayList<DJXDrama>()

    /** The single history row above the grid. */
    private val historyAdapter = object : RecyclerView.Adapter<DramaHistoriesHolder>() {
        // Always one item, so the row is there even when there is no history.
        override fun getItemCount() = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DramaHistoriesHolder {
            val holder = DramaHistoriesHolder(parent.context, HolderDramaHistoryBinding.inflate(layoutInflater, parent, false))
            holder.initAdapter { openDrama(it, requireActivity(), DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY) }
            return holder
        }

        override fun onBindViewHolder(holder: DramaHistoriesHolder, position: Int) {
            // An empty list leaves the row holding whatever it last showed.
            if (histories.isNotEmpty()) {
                holder.setHistories(histories)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showHistory = category == null
        val layoutManager = GridLayoutManager(requireContext(), 3)
        // The history row takes the whole width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Only the first item is the history row, and only on the page that has one; every
            // drama cell takes one of the 3 spans.
            override fun getSpanSize(position: Int) = if (showHistory && position == 0) 3 else 1
        }
        binding.recyclerView.layoutManager = layoutManager
        // The history adapter comes first in the ConcatAdapter, which is why position 0 is the
        // row.
        binding.recyclerView.adapter = if (showHistory) ConcatAdapter(historyAdapter, dramaAdapter) else dramaAdapter
        loadDramas()
    }

    override fun onResume() {
        super.onResume()
        // Watching a drama changes the history, so it is read again on every return.
        if (category == null && DJXSdk.isStartSuccess()) {
            // This runs only on the all-dramas page and only once the SDK has started; a failure
            // is just logged and the row keeps its old content.
            DJXSdk.service().getDramaHistory(1, 20, object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                    histories = ArrayList(data.orEmpty())
                    // Rebinds position 0, the row, with the new list.
                    historyAdapter.notifyItemChanged(0)
                }

                override fun onError(error: DJXError) {
                    YouthLogger.info(TAG, "drama history: code = ${error.code}, msg = ${error.msg}")
                }
            })
        }
    }

    private fun loadDramas() {
        // Without a started SDK, no request is made and the page shows an empty state at once.
        if (!DJXSdk.isStartSuccess()) {
            binding.stateLayout.showEmpty("短剧暂不可用")
            return
        }
        binding.stateLayout.showLoading()
        val callback = object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                // A null or empty answer shows the empty state rather than an empty grid.
                if (data.isNullOrEmpty()) {
                    binding.stateLayout.showEmpty("暂无短剧")
                } else {
                    binding.stateLayout.showContent()
                    // Each drama is wrapped with the default itemType 0, so every entry becomes a
                    // grid card.
                    dramaAdapter.submitList(data.map { DramaItem().apply { drama = it } })
                }
            }

            override fun onError(error: DJXError) {
                YouthLogger.info(TAG, "drama list: code = ${error.code}, msg = ${error.msg}")
                binding.stateLayout.showEmpty("加载失败")
            }
        }
        // Copied to a local so the null check smart-casts for the category request.
        val category = category
        if (category == null) {
            // A single request is made; no further pages are loaded here.
            DJXSdk.service().requestAllDrama(1, 100, callback)
        } else {
            DJXSdk.service().requestDramaByCategory(category, 1, 100, callback)
        }
    }
}

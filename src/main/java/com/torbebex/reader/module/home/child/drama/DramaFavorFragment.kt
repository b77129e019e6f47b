/*
 * Shows the user's favorited dramas from the DJX SDK in a paged list, which is either a single
 * column or a grid with three items per row depending on CommonParamsUtil.layoutType.
 * onViewCreated wires listeners, builds the list and loads page 1. onResume reapplies the layout
 * if the type has changed, then calls refresh, which reloads from page 1 unless a first-page
 * request started less than five seconds ago and is still pending. The trailing load-state adapter
 * calls loadNextPage as the user nears the end, and each response either replaces or appends items
 * and records whether more pages may follow.
 */
package com.torbebex.reader.module.home.child.drama

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.torbebex.basic.BasicResource
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.bean.event.SelectBookStoreDramaChannelEvent
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.drama.adapter.DramaFavorAdapter
import com.torbebex.reader.widget.recyclerview.DividerListItemDecoration
import com.mitabex.basic.util.RxStickyBus
import com.renrezo.base.BaseFragment
import com.renrezo.base.utils.YouthLogger
import com.talrovan.reader.databinding.FragmentDramaFavorBinding

class DramaFavorFragment : BaseFragment() {
    private val binding by lazy { FragmentDramaFavorBinding.inflate(layoutInflater) }

    companion object {
        const val TAG = "DramaFavorFragment"
        /**
         * Minimum gap between first-page requests while one is still pending, e.g. an onResume
         * that runs 300 ms after the load started by onViewCreated is skipped.
         */
        private const val REFRESH_INTERVAL_MS = 5000L

        fun newInstance(): DramaFavorFragment {
            return DramaFavorFragment()
        }
    }

    private val adapter by lazy { DramaFavorAdapter(requireActivity()) }
    private var adapterHelper: QuickAdapterHelper? = null
    /**
     * Set when a page-1 request starts and cleared in its callback; refresh reads both values to
     * suppress duplicate reloads.
     */
    private var isFirstPageLoading = false
    private var lastLoadTime = 0L

    /**
     * Null until setupList runs; onResume compares against it so the layout manager and divider
     * are rebuilt only when layoutType actually changes.
     */
    private var isLinearLayout: Boolean? = null

    private val dividerDecoration by lazy {
        val padding = BasicResource.toPxValue(12)
        DividerListItemDecoration(padding)
    }

    /**
     * 1-based number of the most recently requested page; loadNextPage advances it and refresh
     * resets it.
     */
    private var page = 1

    fun refresh() {
        // loadFavorList touches binding, adapter and requireActivity-backed state, so calls made
        // while the fragment is detached are dropped.
        if (!isAdded) {
            return
        }
        // Throttling applies only while a first-page request is pending; once its callback runs,
        // refresh always reloads.
        if (isFirstPageLoading) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastLoadTime < REFRESH_INTERVAL_MS) {
                return
            }
        }
        page = 1
        loadFavorList()
    }

    override fun onActivityReady() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A layoutType of 1 selects the linear list; any other value selects the grid.
        val newIsLinear = CommonParamsUtil.layoutType == 1
        if (isLinearLayout != newIsLinear) {
            isLinearLayout = newIsLinear
            adapter.setLinearLayout(newIsLinear)
            val layoutManager = if (newIsLinear) {
                LinearLayoutManager(requireContext())
            } else {
                createGridLayoutManager()
            }
            binding.recyclerView.layoutManager = layoutManager
            if (newIsLinear) {
                binding.recyclerView.addItemDecoration(dividerDecoration)
            } else {
                binding.recyclerView.removeItemDecoration(dividerDecoration)
            }
        }
        // Runs on every resume, but right after onViewCreated it is usually absorbed by the
        // five-second guard.
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        setupList()
        loadFavorList()
    }

    // 是否显示标题栏
    private var titleVisible = true

    /**
     * Read only once in bindListeners, so it must be called before the view is created to take
     * effect.
     */
    fun setTitleVisible(visible: Boolean) {
        this.titleVisible = visible
    }

    fun isTitleVisible(): Boolean {
        return titleVisible
    }

    private fun setupList() {
        val isLinearLayout = CommonParamsUtil.layoutType == 1
        this.isLinearLayout = isLinearLayout
        adapter.setLinearLayout(isLinearLayout)
        val layoutManager = if (isLinearLayout) {
            LinearLayoutManager(requireContext())
        } else {
            createGridLayoutManager()
        }
        binding.recyclerView.layoutManager = layoutManager
        // Removing first keeps the divider from being added twice if setupList runs again for a
        // recreated view.
        binding.recyclerView.removeItemDecoration(dividerDecoration)
        if (isLinearLayout) {
            binding.recyclerView.addItemDecoration(dividerDecoration)
        }
        // onFailRetry does not reset or step back page, so a retry re-requests the same page that
        // failed.
        adapterHelper = QuickAdapterHelper.Builder(adapter).setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() {
                loadNextPage()
            }

            override fun onFailRetry() {
                loadFavorList()
            }
        })
            .build()
        adapterHelper?.trailingLoadStateAdapter?.isAutoLoadMore = true
        // Auto-load fires once the user scrolls to within 3 items of the end.
        adapterHelper?.trailingLoadStateAdapter?.preloadSize = 3
        // NotLoading(false) tells the trailing adapter that more data may follow, which enables
        // auto-load.
        adapterHelper?.trailingLoadStateAdapter?.loadState = LoadState.NotLoading(false)
        binding.recyclerView.adapter = adapterHelper?.adapter
    }

    private fun loadNextPage() {
        // The page is advanced before the request, so after an error it stays advanced and the
        // retry asks for that same page.
        page += 1
        loadFavorList()
    }

    private fun createGridLayoutManager(): GridLayoutManager {
        // Six spans allow items to take 2 each while the footer takes all 6; with 7 items,
        // positions 0–6 get 2 and position 7, the load-state row appended by the helper, gets 6.
        val layoutManager = GridLayoutManager(requireContext(), 6)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 每行3个条目, 底部加载状态占满整行
                return if (position < adapter.itemCount) {
                    2
                } else {
                    6
                }
            }
        }
        return layoutManager
    }

    private fun bindListeners() {
        binding.titleLayout.visibility = if (titleVisible) View.VISIBLE else View.GONE
        binding.backButton.setOnClickListener {
            finishActivity()
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.items.getOrNull(position)
            // Clicks are ignored for positions with no item and for an item identical to the one
            // createPlaceholder returns.
            if (item != null && item !== DramaFavorAdapter.createPlaceholder()) {
                openDrama(item, requireActivity(), DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY)
            }
        }
        adapter.setOnGoDramaClick {
            // 打开短剧频道
            HomeActivity.startActivity(requireActivity(), 1)
            RxStickyBus.getInstance().post(SelectBookStoreDramaChannelEvent())
        }
    }

    private fun loadFavorList() {
        // Without a started SDK, no request is made and neither the loading flags nor the footer
        // state change.
        if (!DJXSdk.isStartSuccess()) {
            YouthLogger.info(DramaHomeChildFragment.TAG, "sdk还未初始化")
            return
        }
        // Captured so the callbacks act on the page that was requested, even if page changes
        // before they run.
        val currentPage = page
        if (currentPage == 1) {
            isFirstPageLoading = true
            lastLoadTime = SystemClock.elapsedRealtime()
        }
        // Pages hold 20 dramas.
        DJXSdk.service().getFavorList(page, 20, object: IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onError(error: DJXError) {
                if (currentPage == 1) {
                    isFirstPageLoading = false
                }
                YouthLogger.info(TAG, "drama favor: request failed, code = ${error.code}, msg = ${error.msg}")

                // A failed first page shows the failure message only when nothing is on screen;
                // otherwise the existing list stays visible.
                if (currentPage == 1 && adapter.items.isEmpty()) {
                    binding.stateLayout.showEmpty("加载失败")
                }
                // The error state makes the footer offer a retry, which goes through onFailRetry.
                adapterHelper?.trailingLoadStateAdapter?.loadState = LoadState.Error(Exception(error.msg))
            }

            override fun onSuccess(dramas: List<DJXDrama>?, others: DJXOthers?) {
                if (currentPage == 1) {
                    isFirstPageLoading = false
                }
                YouthLogger.info(TAG, "request success, drama size = ${dramas?.size}")

                if (currentPage == 1) {
                    if (dramas.isNullOrEmpty()) {
                        binding.stateLayout.showEmpty("暂无收藏")
                    } else {
                        binding.stateLayout.showContent()
                        adapter.replaceData(dramas.toMutableList())
                    }
                } else if (dramas != null) {
                    adapter.appendData(dramas)
                }
                // Only an empty or null response marks the end, so a short last page (e.g. 5 of
                // 20) still costs one more request to discover there is nothing left.
                if (dramas.isNullOrEmpty()) {
                    adapterHelper?.trailingLoadStateAdapter?.loadState = LoadState.NotLoading(true)
                } else {
                    adapterHelper?.trailingLoadStateAdapter?.loadState = LoadState.NotLoading(false)
                }
            }
        })
    }
}

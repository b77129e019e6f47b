/*
 * Hosts the category tabs: on lazy load it asks CategoryViewModel for channel configs, observes
 * the result, keeps channels with a name and at least one collect, and turns each into a tab and a
 * ViewPager2 page. configs, keyed by the channel's index in the filtered list, is shared with the
 * inner CategoryChildAdapter, whose item count and created pages come from it, and childFragments
 * records each page it creates. Wiring happens when that adapter is first used: its constructor
 * attaches it to the pager and binds the navigation strip. An empty result shows a fixed message
 * instead.
 */
package com.torbebex.reader.module.home.child.category

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.response.actual.CategoryConfig
import com.torbebex.basic.widget.NavigationStrip
import com.torbebex.reader.viewModel.CategoryViewModel
import com.torbebex.reader.widget.loading.LoadingStatusView
import com.mitabex.basic.ext.disableOverScroll
import com.renrezo.base.BaseLazyFragment
import com.talrovan.reader.databinding.FragmentCategoryBinding

class CategoryFragment : BaseLazyFragment() {

    companion object {

        @JvmStatic
        fun newInstance() = CategoryFragment()

    }

    private val binding: FragmentCategoryBinding by lazy { createBinding(this) }

    /**
     * Scoped to this fragment rather than its activity.
     */
    private val viewModel: CategoryViewModel by lazy { createViewModel(this) }

    private val loadingView: LoadingStatusView by lazy { createLoadingView(this) }

    private val childAdapter: CategoryChildAdapter by lazy { createChildAdapter(this) }

    /**
     * @param key 不是pager的索引，而是categories中的存储的元素索引
     */
    private val configs: SparseArray<CategoryConfig> = SparseArray<CategoryConfig>()

    private val childFragments: SparseArray<CategoryChildFragment> = SparseArray<CategoryChildFragment>()

    /**
     * Returned by isLazyEnabled and changed only through setLazyEnabled; starts true.
     */
    private var lazyEnabled = true

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statusBarHeight = BasicResource.statusBarHeight
        // Moves the top guideline down by the status bar height so content starts below it.
        binding.topGuideline.setGuidelineBegin(statusBarHeight)

        binding.content.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        binding.content.disableOverScroll()
        binding.content.setCurrentItem(0, false)
        binding.content.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})

        observeData()
    }

    override fun setLazyEnabled(enabled: Boolean) {
        lazyEnabled = enabled
    }

    override fun onLazyLoad() {
        viewModel.loadCategories()
    }

    override fun isLazyEnabled(): Boolean {
        return lazyEnabled
    }

    private fun populateChildren(categories: ArrayList<CategoryConfig>) {
        // True when tabs already exist from an earlier delivery; new channels are then inserted at
        // their key instead of appended.
        var added = false
        if (configs.size() != 0) {
            added = true
        }
        val iterator = categories.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val next = iterator.next()
            val title = next.channel
            val isLegalList = title.isNotEmpty() && next.collectList.isNotEmpty()
            if (!isLegalList) {
                // Skipped channels still advance index, so keys follow positions in the list
                // passed in.
                index++
                continue
            }
            val key = index
            index++
            val isExisting = configs.indexOfKey(key) >= 0
            // The config is stored before any tab call because the adapter's notify reads its item
            // count from configs. A key already present only has its config replaced. Example: a
            // first delivery of 3 channels gives keys 0 to 2 and three addTab calls; a later one
            // of 4 replaces keys 0 to 2 and calls insertTab(3, ...).
            configs.put(key, next)
            if (isExisting) {
                continue
            }
            if (added) {
                val channel = next.channel
                childAdapter.insertTab(key, channel)
            } else {
                val channel = next.channel
                childAdapter.addTab(channel)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeData() {
        val liveData = viewModel.categoryData()
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume once
        // the next view observes again.
        liveData.observe(viewLifecycleOwner) { categories ->
            val channels = ArrayList<CategoryConfig>()
            categories?.forEach { channel ->
                val channelName = channel.channel
                if(channelName.isNotEmpty() && channel.collectList.isNotEmpty()) {
                    channels.add(channel)
                }
            }
            // Loading is hidden only after tabs are populated; otherwise a fixed empty-state
            // message is shown.
            if(channels.isNotEmpty()) {
                populateChildren(channels)
                loadingView.hideLoading()
            } else {
                loadingView.showMessage(true, "暂无分类数据~")
            }
        }

    }

    private fun createChildAdapter(categoryFragment: CategoryFragment): CategoryChildAdapter {
        return CategoryChildAdapter(categoryFragment.lifecycle, categoryFragment.childFragmentManager, categoryFragment.binding.content, categoryFragment.binding.navigation)
    }

    private fun createLoadingView(categoryFragment: CategoryFragment): LoadingStatusView {
        return LoadingStatusView(categoryFragment.requireActivity(), categoryFragment.binding.loadingContainer)
    }

    private fun createViewModel(categoryFragment: CategoryFragment): CategoryViewModel {
        return ViewModelProvider(categoryFragment).get(CategoryViewModel::class.java)
    }

    private fun createBinding(categoryFragment: CategoryFragment): FragmentCategoryBinding {
        return FragmentCategoryBinding.inflate(categoryFragment.layoutInflater)
    }


    /**
     * Pager adapter over the outer configs; it holds no list of its own, so configs must be
     * updated before any notify call.
     */
    inner class CategoryChildAdapter(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        private val viewPager: ViewPager2,
        private val navigationStrip: NavigationStrip
    )  : FragmentStateAdapter(fragmentManager, lifecycle) {

        init {
            viewPager.adapter = this
            navigationStrip.bindViewPager(viewPager)
        }

        override fun createFragment(position: Int): Fragment {
            // Looks up configs by page position; the !! throws if no config is stored under that
            // key.
            val categoryConfig = configs.get(position)!!
            val categoryFragment = CategoryChildFragment.newInstance(categoryConfig)
            val collects = categoryConfig.collectList
            // collects is handed over before the page's view is created, which
            // CategoryChildFragment needs to build its lists.
            categoryFragment.collects = collects
            childFragments.put(position, categoryFragment)
            return categoryFragment
        }

        @SuppressLint("NotifyDataSetChanged")
        fun insertTab(index: Int, title: String) {
            // An empty title leaves both the strip and the pager unchanged.
            val channelNameLegal = title.isNotEmpty()
            if (!channelNameLegal) {
                return
            }
            navigationStrip.insertTab(index, title)
            // Rebinds every page, since configs may have changed under existing keys as well as
            // gained a new one.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return configs.size()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun addTab(title: String) {
            val channelNameLegal = title.isNotEmpty()
            if (!channelNameLegal) {
                return
            }
            // Appends the tab after the existing ones; used only for the first delivery.
            navigationStrip.addTab(title)
            notifyDataSetChanged()
        }

    }

}

/*
 * Shows a tabbed drama screen whose tabs come from the DJX SDK's drama category list. The binding
 * is inflated lazily and returned from onCreateView, then onViewCreated sizes the title bar and
 * requests the categories. A successful result reaches setupTabs through runWhenAlive. The first
 * setupTabs call wires the pager, its page callback, the navigator and the tab adapter together,
 * and later calls only refresh the pager adapter's titles. Tab clicks move the pager, and page
 * changes update selectedCategory and the tab highlight.
 */
package com.torbebex.reader.module.home.child.drama

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.torbebex.basic.BasicResource
import com.torbebex.reader.module.home.child.drama.adapter.DramaRecommendStatePagerAdapter
import com.torbebex.reader.module.home.child.drama.adapter.DramaRecommendTabItemAdapter
import com.mitabex.basic.ext.disableOverScroll
import com.mitabex.basic.util.YouthJsonUtils
import com.renrezo.base.BaseFragment
import com.renrezo.base.utils.ViewPagerHelper
import com.renrezo.base.utils.YouthLogger
import com.talrovan.reader.databinding.FragmentDramaRecommendBinding

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class DramaTheaterFragment : BaseFragment() {
    /**
     * Created on first access using requireContext, so it must not be read before the fragment is
     * attached; lazy keeps this one instance for the fragment's lifetime.
     */
    private val binding: FragmentDramaRecommendBinding by lazy { createBinding() }
    /**
     * Tag used only for the page-selection log.
     */
    private val classTarget = DramaTheaterFragment::class.java.simpleName
    /**
     * Title of the last selected page, written only when the tab adapter's selection is not
     * locked.
     */
    private var selectedCategory: String? = null

    private fun createBinding(): FragmentDramaRecommendBinding {
        return FragmentDramaRecommendBinding.inflate(LayoutInflater.from(requireContext()))
    }


    private fun loadCategories() {
        // Categories are requested only after the SDK has started; otherwise the state layout
        // switches via showLoading and nothing is requested.
        if (DJXSdk.isStartSuccess()) {
            YouthLogger.info("drama", "isStartSuccess=true")
            binding.stateLayout.showContent()
            DJXSdk.service().requestDramaCategoryList(object : IDJXService.IDJXCallback<List<String>> {
                override fun onSuccess(categoryList: List<String>?, others: DJXOthers?) {
                    YouthLogger.info(
                        "drama", "requestDramaCategoryList onSuccess :  categoryList=" + YouthJsonUtils.toJson(categoryList) + " "
                    )
                    // The tab build runs through runWhenAlive instead of directly inside the SDK
                    // callback.
                    runWhenAlive { setupTabs(categoryList) }
                }

                // On error no tabs are built and the state layout keeps the state set by showContent.
                override fun onError(error: DJXError) {
                    YouthLogger.info(
                        "drama", "requestDramaCategoryList onError :  code=" + error.code + " msg=" + error.msg
                    )
                }
            })
        } else {
            binding.stateLayout.showLoading()
            YouthLogger.info("drama", "requestDramaCategoryList fail isStartSuccess=false")
        }
    }

    override fun onActivityReady() {
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()

    }

    /**
     * These three stay null until the first successful setupTabs; a non-null pagerAdapter marks
     * the tabs as already built.
     */
    private var pagerAdapter: DramaRecommendStatePagerAdapter? = null
    private var navigator: CommonNavigator? = null
    private var tabAdapter: DramaRecommendTabItemAdapter? = null

    /**
     * Builds the tabs from the received categories, with a fixed first tab.
     */
    private fun setupTabs(list: List<String>?) {
        // For a category list ["A", "B"] the titles become [fixed title, "A", "B"], so category i
        // sits on page i + 1; a null or empty list still yields one page.
        val titleList = mutableListOf<String>()
        titleList.add("精选")
        list?.forEach {
            titleList.add(it)
        }
        if (null == pagerAdapter) {
            pagerAdapter = DramaRecommendStatePagerAdapter(this, titleList)
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageSelected(position: Int) {
                    YouthLogger.info(classTarget, "onPageSelected-> position: $position")
                    // Comparing with false also skips the update while tabAdapter is still null,
                    // because this callback is registered before the tab adapter below is
                    // assigned.
                    if (tabAdapter?.isSelectionLocked() == false) {
                        selectedCategory = tabAdapter?.getTitle(position)
                        tabAdapter?.selectPosition(position)
                    }
                }
            })

            navigator = CommonNavigator(requireActivity())
            navigator?.setSkimOver(true)
            tabAdapter = DramaRecommendTabItemAdapter(binding.viewPager, titleList, object : DramaRecommendTabItemAdapter.TabListener {
                override fun onTabClick(i: Int, item: String) {
                    // Only the pager is moved here; the selection update then happens in
                    // onPageSelected.
                    binding.viewPager.currentItem = i
                }
            })
            navigator?.adapter = tabAdapter
            binding.magicIndicator.navigator = navigator
            ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
        } else {
            // Later calls pass the new titles only to the pager adapter, and the tab adapter keeps
            // the list from the first call.
            pagerAdapter?.updateList(titleList)
        }
    }

    private fun adjustTitleBarHeight() {
        // The height is the status bar height plus toPxValue(58); for example, a 72 px status bar
        // and a 174 px result give 246 px.
        binding.titleBar.layoutParams.height = BasicResource.statusBarHeight + BasicResource.toPxValue(58)
        binding.viewPager.disableOverScroll()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * 获取标签分类
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title bar is sized before the category request, and the binding is already inflated
        // by onCreateView.
        super.onViewCreated(view, savedInstanceState)
        adjustTitleBarHeight()
        loadCategories()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

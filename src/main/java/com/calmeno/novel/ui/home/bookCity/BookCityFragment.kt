/*
 * Runs the book-city home screen: a tab strip of channels from the app config drives a
 * swipe-disabled ViewPager2 of BookCityChildFragment pages, a "continue reading or listening"
 * history card can be dismissed, and the search box cycles through hot search words. onViewCreated
 * builds the pager, tabs and click listeners and subscribes to history LiveData. onFragmentVisible
 * restores the saved channel on the first visible call and requests history until a record has
 * been shown. Created pages are cached by position in pageFragments so that selecting a page can
 * call its onLazyLoad. Tab clicks store the chosen channel code in SPUtils before switching pages.
 */
package com.calmeno.novel.ui.home.bookCity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SizeUtils
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.History
import com.torbebex.reader.module.category.CategoryActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.viewModel.BookstoreViewModel
import com.calmeno.mob.SimpleMobRoi12Activity
import com.calmeno.novel.ui.home.bookCity.adapter.navigator.BookCityTabAdapter
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.ext.disableViewPagerUserInput
import com.mitabex.basic.ext.isNotEmptyCollection
import net.ralterio.kit.utils.setDebouncedClick
import com.mitabex.basic.ext.toBookFromHistory
import com.mitabex.basic.util.sp.SPUtils
import com.renrezo.base.BaseLazyFragment
import com.renrezo.base.utils.ViewPagerHelper
import com.renrezo.searchbook.activity.SearchBookActivity
import com.renrezo.searchbook.model.BookViewModel
import com.talrovan.reader.databinding.FragmentBookstoreBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.ralterio.kit.utils.loadCroppedRounded

class BookCityFragment : BaseLazyFragment() {

    @get:JvmName("bindingValue")
    private  val binding by lazy { inflateBinding() }

    @get:JvmName("bookstoreViewModelValue")
    private val bookstoreViewModel by lazy { createBookstoreViewModel() }


    /**tab初始化标记  */
    private  var tabInitialized = false

    /**历史记录是否展示  */
    private  var historyShown = false

    /**
     * 页AdaPterFragment
     */
    private val pageFragments = mutableMapOf<Int, Fragment>()


    private fun getBinding(): FragmentBookstoreBinding{
        return binding

    }

    private fun getBookstoreViewModel(): BookstoreViewModel {
        return bookstoreViewModel
    }

    private fun getBookViewModel(): BookViewModel {
        return bookViewModel
    }


    private fun getPageAdapter(): FragmentStateAdapter {
        return pageAdapter
    }

    private fun inflateBinding(): FragmentBookstoreBinding {
        return FragmentBookstoreBinding.inflate(layoutInflater)
    }

    private fun createBookstoreViewModel(): BookstoreViewModel {
        // Scoped to this fragment, so the history LiveData lives as long as the fragment does.
        return ViewModelProvider(this).get(BookstoreViewModel::class.java)
    }

    @get:JvmName("bookViewModelValue")
    private val bookViewModel by viewModels<BookViewModel>()

    private fun getPageFragments(): MutableMap<Int, Fragment> {
        return pageFragments
    }

    companion object {
        @JvmStatic
        fun newInstance(): BookCityFragment {
            val fragment = BookCityFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * 创建 View
     *
     * @param inflater
     * @param container
     * @return
     */
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return getBinding().root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 需要懒加载的字段
     */
    override fun onLazyLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        bindClickListeners()
        // Observed with viewLifecycleOwner, so updates reach the card only while the view exists;
        // a null value hides the card.
        getBookstoreViewModel().historyLiveData().observe(viewLifecycleOwner) {
            onHistoryChanged(it)
        }
    }


    override fun onFragmentVisible() {
        if (!tabInitialized) {
            tabInitialized = true

            //恢复用户选择的频道
            var channelIndex = 0
            // The last matching code wins, and channelIndex stays 0 if none matches; e.g. channels
            // [recommend, male, female] with saved "female" gives index 2.
            AppConfigHelper.appConfig.bookMallHomeChannel.forEachIndexed { index, channelCode ->
                if (channelCode == SPUtils.bookCitySelectChannel.value) {
                    channelIndex = index
                }
            }

            // Jumps without animation so the restored tab appears directly instead of scrolling
            // past earlier pages.
            getBinding().viewPager.setCurrentItem(channelIndex, false)
        }

        if (!historyShown) {
            // The result arrives through the LiveData observed in onViewCreated.
            getBookstoreViewModel().loadHistory()
        }
    }

    private fun setupViewPager() {
        //适配状态栏高度
        getBinding().guideline.setGuidelineBegin(BasicResource.statusBarHeight)
        // Swipes are disabled, so pages change only through tab clicks, selectTabSafely or the
        // restore step.
        getBinding().viewPager.disableViewPagerUserInput()
        val bookMallHomeChannel = AppConfigHelper.appConfig.bookMallHomeChannel

        getBinding().magicIndicator.let {
            val magicNav = CommonNavigator(activity)
            magicNav.isSkimOver = false
            magicNav.isAdjustMode = false
            magicNav.leftPadding = SizeUtils.dp2px(4f)

            // The navigator reports the clicked index, and selectTab persists the channel and
            // moves the pager.
            magicNav.adapter = BookCityTabAdapter(bookMallHomeChannel) {
                selectTab(it)
            }

            it.setNavigator(magicNav)
        }

        ViewPagerHelper.bind(getBinding().magicIndicator, getBinding().viewPager)

        // Unregistering first keeps the single callback object from being registered twice if the
        // view is set up again.
        getBinding().viewPager.unregisterOnPageChangeCallback(pageCallback)
        getBinding().viewPager.registerOnPageChangeCallback(pageCallback)

        // The adapter is attached only once; on a repeat setup the current page's lazy load is
        // triggered again instead.
        if (getBinding().viewPager.adapter == null) {
            getBinding().viewPager.adapter = getPageAdapter()
        } else {
            ((getPageFragments()[getBinding().viewPager.currentItem] as? BaseLazyFragment))?.onLazyLoad()
        }

        // The rotation loop starts only after the hot words have been loaded.
        getBookViewModel().loadHotSearchWords {
            //轮询搜索词
            launchHotSearchLoop()
        }

    }

    /**
     * Out-of-range indexes are ignored and any exception is swallowed; unlike selectTab, the
     * channel is not saved to SPUtils.
     */
    fun selectTabSafely(index: Int) {
        kotlin.runCatching {
            if (index in 0 until getPageAdapter().itemCount) {
                getBinding().viewPager.setCurrentItem(index, true)
            }
        }
    }

    /**
     * 切换tab
     * @param index
     */
    private fun selectTab(index: Int) {
        // The index comes from the tab adapter built on the same channel list, so it is in range;
        // saving it lets the next first visible call restore this tab.
        SPUtils.bookCitySelectChannel.value = AppConfigHelper.appConfig.bookMallHomeChannel[index]
        getBinding().viewPager.setCurrentItem(index, true)
    }

    @SuppressLint("SetTextI18n")
    private fun showHistory(bean: History?) {
        // A null record hides the card and leaves historyShown unchanged, so the next visible call
        // asks again.
        if (bean != null) {
            historyShown = true
            if (bean.cover.isNotEmpty()) {
                getBinding().cover.loadCroppedRounded(bean.cover, BasicResource.dpToPx(4))
            }
            getBinding().bookName.text = bean.name
            // Sequence is zero-based and shown plus one, e.g. sequence 4 reads as chapter 5; a
            // negative value means not yet started.
            if (bean.browseType == "listen") {
                if (bean.sequence < 0) {
                    getBinding().progress.text = "未开始听书"
                } else {
                    getBinding().progress.text = "听到第${bean.sequence + 1}章"
                }
                getBinding().action.text = "立即听书"
            } else {
                if (bean.sequence < 0) {
                    getBinding().progress.text = "未开始阅读"
                } else {
                    getBinding().progress.text = "读到第${bean.sequence + 1}章"
                }
                getBinding().action.text = "立即阅读"
            }

            // Tapping the card hides it and opens the listener or the reader, depending on the
            // record's browse type.
            getBinding().history.setOnClickListener { view ->
                openHistory(bean, view)
            }
            getBinding().history.visibility = View.VISIBLE
            getBinding().close.setOnClickListener {
                hideHistory(it)
            }

        } else {
            getBinding().history.visibility = View.GONE
        }

    }

    private fun hideHistory(view: View) {
        // Only hides the card; historyShown stays true, so it does not reappear on later visits.
        getBinding().history.visibility = View.GONE
    }

    private fun openHistory(bean: History, view: View) {
        getBinding().history.visibility = View.GONE
        val book = bean.toBookFromHistory()
        // Records with browseType "listen" open the listener screen; every other type opens the
        // reader.
        if (bean.browseType == "listen") {
            ListenerActivity.startActivity(requireActivity(),book)
        } else {
            ReaderActivity.start(requireActivity(),book)
        }
    }

    private fun openSearch(view: View) {
        SearchBookActivity.startActivity(
            requireContext(),
            getBinding().searchWord.text.toString(),
            false
        )
    }

    private fun openCategory(view: View) {
        startActivity(Intent(requireActivity(), CategoryActivity::class.java))
    }

    private fun openSimpleMob(view: View) {
        SimpleMobRoi12Activity.start(requireActivity())
    }

    /**
     * tab选择反馈
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {

        // Pages not yet created have no map entry, so nothing happens for them here; their own
        // creation handles the first load.
        override fun onPageSelected(position: Int) {
            (getPageFragments()[position] as? BaseLazyFragment)?.onLazyLoad()
        }
    }

    /**
     * 历史记录反馈
     * @param bean
     */
    private fun onHistoryChanged(bean: History?) {
        showHistory(bean)
    }


    /**
     * 点击事件监听
     */
    private fun bindClickListeners() {

        //分类
        getBinding().category.setOnClickListener {
            openCategory(it)
        }

        //搜索
        getBinding().search.setOnClickListener {
            openSearch(it)
        }

        getBinding().task.setDebouncedClick {
            openSimpleMob(it)
        }
    }

    @get:JvmName("pageAdapterValue")
    private val pageAdapter by lazy {
        createPageAdapter()
    }

    private fun createPageAdapter(): FragmentStateAdapter {
        return object :
            FragmentStateAdapter(this@BookCityFragment) {
            override fun createFragment(position: Int): Fragment {
                val fragment = BookCityChildFragment.newInstance(
                    AppConfigHelper.appConfig.bookMallHomeChannel[position]
                )
                // Records each page as it is created so that page-selection callbacks can reach
                // it.
                getPageFragments()[position] = fragment
                return fragment
            }


            override fun getItemCount(): Int {
                // Read from the config on every call, so the page count follows the current
                // channel list.
                return AppConfigHelper.appConfig.bookMallHomeChannel.size
            }
        }
    }


    /**
     * 轮询搜索词
     */
    private suspend fun loopHotSearchWord() {
        // Shows a random word every 10 seconds by calling itself after each delay; it stops once
        // the word list is empty. It runs in lifecycleScope, so the loop is cancelled when the
        // fragment is destroyed.
        BookViewModel.getHotSearchWords().takeIf { it.isNotEmptyCollection() }?.let {
            getBinding().searchWord.setText(it.random())
            delay(10 * 1000L)
            loopHotSearchWord()
        }
    }

    private fun launchHotSearchLoop() {
        lifecycleScope.launch {
            loopHotSearchWord()
        }
    }
}

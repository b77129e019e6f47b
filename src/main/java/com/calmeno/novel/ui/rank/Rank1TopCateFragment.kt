/*
 * Shows a two-level rank browser: a column of primary categories on the left, a tab strip of the
 * chosen category's subcategories on top, and a list fragment below for the selected pair. On lazy
 * load the view model fetches categories for this fragment's type. populateCategories then builds
 * the left column and the tab adapter. Every later selection updates primaryCategory, subCategory
 * and selectedIndex and then calls switchSubFragment. switchSubFragment caches child list
 * fragments under the concatenated category names and hides or shows them, so returning to a pair
 * reuses its fragment. The navigator is configured and attached in onViewCreated, and the load and
 * click paths only replace its adapter.
 */
package com.calmeno.novel.ui.rank

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.SizeUtils
import com.torbebex.basic.BasicResource
import com.calmeno.novel.model.BookViewModel
import com.calmeno.novel.ui.home.bookCity.adapter.navigator.BookCityRankTabAdapter
import com.mitabex.basic.model.RankCategory
import com.renrezo.base.BaseLazyFragment
import com.renrezo.base.utils.ResUtils
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentNovelRank1TopCateBinding
import com.talrovan.reader.databinding.LayoutNovelRankLeftCateBinding
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 小说榜单一级分类fragment
 *
 */
class Rank1TopCateFragment : BaseLazyFragment(){

    //region 变量定义
    private val binding by lazy { FragmentNovelRank1TopCateBinding.inflate(layoutInflater) }
    /**
     * viewModels() scopes the BookViewModel to this fragment instance.
     */
    private val viewModel: BookViewModel by viewModels()

    /**
     * Read once from arguments on first access. It is null when no arguments were set, and then
     * loading and new list fragments fall back to "男生".
     */
    val type: String? by lazy {
        readParamType()
    }

    /**
     * Compared with "search" in populateCategories to pick the initially selected primary
     * category.
     */
    val from: String? by lazy {
        readFrom()
    }

    /**
     * Lazy, so the instance configured in onViewCreated is the same one that later receives
     * adapters.
     */
    private val navigator: CommonNavigator by lazy {
        createNavigator()
    }

    //二级标签faragment缓存
    private val fragmentCache = mutableMapOf<String, Rank3ThirdListFragment>()

    //一级分类viewBinding
    private val categoryBindings = mutableListOf<LayoutNovelRankLeftCateBinding>()

    //当前显示fragment
    private var currentFragment: Fragment? = null
    /**
     * Starts empty. If both category names are empty, the key equals this value and
     * switchSubFragment returns before adding any list fragment.
     */
    private var currentKey: String = ""

    /**
     * Position in categories of the highlighted left item. The tab callbacks use it to resolve a
     * tab index to a subcategory name.
     */
    private var selectedIndex: Int = 0

    //数据列表
    private var categories: List<RankCategory> = mutableListOf()


    //一级分类
    var primaryCategory: String = ""
    //二级分类
    var subCategory: String = ""
    //endregion


    //region 方法定义
    /**
     * 创建两级选择器
     */
    private fun createNavigator(): CommonNavigator {
        return CommonNavigator(activity)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The first access inflates binding lazily, and every later call returns the same root
        // view.
        return binding.root
    }

    /**
     * 懒加载
     */
    override fun onLazyLoad() {
        // Categories are requested only here, so the first fetch waits for the base class to
        // trigger lazy loading.
        loadCategories()
    }

    /**
     * 读取fragment类型
     */
    private fun readParamType(): String? {
        val args = arguments
        // Returns null instead of failing when the fragment has no arguments bundle.
        return if (args != null) args.getString(KEY_PARAM_TYPE) else null
    }

    /**
     * 读取来源页面
     */
    private fun readFrom(): String? {
        val args = arguments
        return if (args != null) args.getString(KEY_FROM) else null
    }

    /**
     * 加载榜单
     */
    private fun loadCategories() {
        // Loading stays visible until one callback shows content or error. The error callback
        // ignores the exception and does not retry.
        binding.stateLayout.showLoading()
        viewModel.loadRankCategories(
            type ?: "男生",
            { list ->
                binding.stateLayout.showContent()
                // Content is shown first, and populateCategories switches to the empty state if
                // the list has no items.
                onCategoriesLoaded(list)
            },
            { e ->
                binding.stateLayout.showError()
            })
    }

    /**
     * 处理加载数据
     */
    private fun onCategoriesLoaded(list: List<RankCategory>) {
        val category = list
        // Replaces the previous list, while fragments already in fragmentCache stay cached under
        // their name keys.
        categories = category
        populateCategories()
    }

    /**
     * 填充左侧列表
     */
    private fun populateCategories() {
        // Both views and bindings are cleared so categoryBindings stays index-aligned with
        // categories, which updateIndicators depends on.
        binding.leftCateContainer.removeAllViews()
        categoryBindings.clear()

        //添加左边标签
        for ((index, data) in categories.withIndex()) {
            val itemBinding = LayoutNovelRankLeftCateBinding.inflate(layoutInflater)
            val layoutParams = LinearLayout.LayoutParams(
                BasicResource.dpToPx(76), BasicResource.dpToPx(56)
            )

            itemBinding.tvCateName.text = data.primaryCategory
            itemBinding.root.setOnClickListener { v ->
                onCategoryClicked(index, v)
            }

            //第一项设置左上圆角
            if (index == 0) {
                // Only the first item gets a 14 dp top-left radius. With three categories, one
                // item is rounded and two are square.
                itemBinding.cateBg.helper.setCornerRadii(BasicResource.dpToPx(14).toFloat(), 0f, 0f, 0f)
            } else {
                itemBinding.cateBg.helper.setCornerRadii(0f, 0f, 0f, 0f)
            }
            binding.leftCateContainer.addView(itemBinding.root, layoutParams)
            categoryBindings.add(itemBinding)
        }

        // Checked after the loop, so an empty list adds no items, shows the empty state, and sets
        // no adapter or list fragment.
        if (categories.isEmpty()) return binding.stateLayout.showEmpty()

        selectedIndex = 0
        //搜索页面默认跳转到热搜榜
        if (from == "search") {
            // The loop does not stop at a match, so the last category named "热搜榜" wins. With no
            // match, the index stays 0.
            categories.forEachIndexed { index, rankCategory ->
                if (rankCategory.primaryCategory == "热搜榜") {
                    selectedIndex = index
                }
            }
        }

        //默认选中的一级分类
        primaryCategory = categories[selectedIndex].primaryCategory ?: ""
        // Takes the first subcategory, or "" when the list is null or empty. In that case the
        // cache key is just the primary name.
        subCategory = categories[selectedIndex].subcategory?.getOrNull(0) ?: ""

        // The adapter gets this category's subcategory names and reports the tapped tab's index.
        navigator.setAdapter(
            BookCityRankTabAdapter(
                categories[selectedIndex].subcategory ?: mutableListOf(),
                { index: Int -> onSubcategoryTabSelected(index) },
            )
        )

        val titleContainer = navigator.titleContainer
        // Dividers go only between tabs, never at the ends.
        titleContainer?.showDividers = (LinearLayout.SHOW_DIVIDER_MIDDLE)

        // ColorDrawable() has no colour set, so it draws nothing and only adds 15 dp of spacing
        // through its intrinsic width.
        titleContainer?.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(activity, 15.0)
            }
        }

        // Moves the indicator to the first tab, which matches the subCategory chosen above.
        binding.magicIndicator.onPageSelected(0)
        binding.magicIndicator.onPageScrolled(0, 0f, 0)

        switchSubFragment()
    }


    /**
     * 左侧分类点击事件处理
     *
     */
    private fun onCategoryClicked(index: Int, view: View) {
        // Repeats the initial selection steps for the clicked index, resetting the tab strip to
        // its first tab.
        selectedIndex = index
        //默认选中的一级分类
        primaryCategory = categories[index].primaryCategory ?: ""
        subCategory = categories[index].subcategory?.getOrNull(0) ?: ""

        navigator.setAdapter(
            BookCityRankTabAdapter(
                categories[index].subcategory ?: mutableListOf(),
                { index: Int -> onSubcategoryTabClicked(index) },
            )
        )

        val titleContainer = navigator.titleContainer
        titleContainer?.showDividers = (LinearLayout.SHOW_DIVIDER_MIDDLE)

        titleContainer?.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(activity, 15.0)
            }
        }

        binding.magicIndicator.onPageSelected(0)
        binding.magicIndicator.onPageScrolled(0, 0f, 0)


        switchSubFragment()
    }

    /**
     * 二级标签切换事件
     */
    private fun onSubcategoryTabClicked(index: Int) {
        // Moves the highlight to the tapped tab with no scroll offset. An index outside the list
        // gives an empty subCategory.
        binding.magicIndicator.onPageSelected(index)
        binding.magicIndicator.onPageScrolled(index, 0f, 0)
        subCategory = categories[selectedIndex].subcategory?.getOrNull(index) ?: ""

        switchSubFragment()
    }

    /**
     * 二级标签切换事件
     */
    private fun onSubcategoryTabSelected(index: Int) {
        binding.magicIndicator.onPageSelected(index)
        binding.magicIndicator.onPageScrolled(index, 0f, 0)
        // Resolves the name against the primary category selected when this callback runs.
        subCategory = categories[selectedIndex].subcategory?.getOrNull(index) ?: ""

        switchSubFragment()
    }

    //切换二级标签内容
    private fun switchSubFragment() {
        // Runs before the early return, so the left column highlight refreshes even when the pair
        // is unchanged.
        updateIndicators()

        val key = buildCacheKey()
        // Selecting the same primary and subcategory again creates no transaction.
        if (key == currentKey) return

        // 隐藏当前fragment
        val transaction = childFragmentManager.beginTransaction()
        currentFragment?.let {
            transaction.hide(it)
        }

        // 从缓存中获取或创建新fragment
        val targetFragment = fragmentCache[buildCacheKey()] ?: Rank3ThirdListFragment().apply {
            bindType(this@Rank1TopCateFragment.type ?: "男生")
            bindPrimaryCategory(this@Rank1TopCateFragment.primaryCategory)
            bindSubCategory(this@Rank1TopCateFragment.subCategory)
            fragmentCache[buildCacheKey()] = this
        }

        // 显示目标fragment
        if (targetFragment.isAdded) {
            // commitAllowingStateLoss lets the switch go through even after state has been saved.
            transaction.show(targetFragment).commitAllowingStateLoss()
        } else {
            transaction.add(R.id.rank_list_container, targetFragment).commitAllowingStateLoss()
        }

        currentFragment = targetFragment

        currentKey = buildCacheKey()
    }

    /**
     * 拼接缓存key
     */
    private fun buildCacheKey(): String {
        // Joined with no separator, so the key is just the two names side by side.
        return primaryCategory + subCategory
    }

    /**
     * 更新筛选器选中状态
     */
    private fun updateIndicators() {
        // The loop variable binding shadows the fragment's binding property for the body of this
        // loop.
        for ((index, binding) in categoryBindings.withIndex()) {
            if (index == selectedIndex) {
                binding.indicator.visibility = View.VISIBLE
                binding.tvCateName.paint.isFakeBoldText = true
                binding.tvCateName.setTextColor(ResUtils.getColor(R.color.rank_cate_selected_text))
                binding.cateBg.helper.setBackgroundColor(
                    ResUtils.getColor(R.color.rank_cate_selected_bg)
                )
            } else {
                binding.indicator.visibility = View.GONE
                binding.tvCateName.paint.isFakeBoldText = false
                binding.tvCateName.setTextColor(Color.parseColor("#666666"))
                binding.cateBg.helper.setBackgroundColor(
                    ResUtils.getColor(R.color.rank_cate_normal_bg)
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child manager restores old list fragments, but fragmentCache starts
        // empty. They are removed synchronously so that only fragments added by switchSubFragment
        // remain.
        if (savedInstanceState != null) {
            val restoreTransaction = childFragmentManager.beginTransaction()
            childFragmentManager.fragments.filterIsInstance<Rank3ThirdListFragment>().forEach {
                restoreTransaction.remove(it)
            }
            restoreTransaction.commitNowAllowingStateLoss()
        }
        val indicator: MagicIndicator = binding.magicIndicator
        //构建两级选择器
        val navigator = navigator
        navigator.setSkimOver(false)
        // With adjust mode off, tabs keep their measured widths instead of being stretched to fill
        // the strip.
        navigator.setAdjustMode(false)
        navigator.setLeftPadding(SizeUtils.dp2px(4f))
        indicator.setNavigator(navigator)
    }

    /**
     * 伴生变量定义
     */
    companion object {
        private const val KEY_PARAM_TYPE = "param_type"
        private const val KEY_FROM = "from"
        @JvmStatic
        fun newInstance(type: String, from: String): Rank1TopCateFragment {
            val fragment = Rank1TopCateFragment()
            val args = Bundle()
            args.putString(KEY_PARAM_TYPE, type)
            args.putString(KEY_FROM, from)
            fragment.arguments = args
            return fragment
        }
    }

    fun resetState() {
    }
}

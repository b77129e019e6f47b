/*
 * Builds the tab titles and the underline indicator for a MagicIndicator navigator over a
 * ViewPager2 of drama categories. A tab click only reports to the TabListener. The owner moves the
 * pager and calls selectPosition, which stores the selected index and rebuilds the titles so the
 * bold one follows.
 */
package com.torbebex.reader.module.home.child.drama.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * The drama category tabs: the selected one is bold, a click goes to the listener.
 */
class DramaRecommendTabItemAdapter(
    private val viewPager: ViewPager2,
    private val titles: List<String>,
    private val listener: TabListener,
) : CommonNavigatorAdapter() {

    interface TabListener {
        fun onTabClick(i: Int, item: String)
    }

    /**
     * The first tab starts selected.
     */
    private var selectedPosition = 0

    /** While the pager is fake-dragged the pages it passes are not selections. */
    fun isSelectionLocked() = viewPager.isFakeDragging

    fun getTitle(position: Int) = titles.getOrNull(position)

    fun selectPosition(position: Int) {
        // Selecting the current tab again does not rebuild the titles.
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        SimplePagerTitleView(context).apply {
            text = titles[index]
            textSize = 16f
            // Bold follows selectedPosition; the two colours below are the title view's unselected
            // and selected colours.
            typeface = if (index == selectedPosition) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            normalColor = Color.parseColor("#FF666666")
            selectedColor = Color.parseColor("#FF222222")
            // Reports the index with its title; nothing is selected here.
            setOnClickListener { listener.onTabClick(index, titles[index]) }
        }

    override fun getIndicator(context: Context): IPagerIndicator =
        LinePagerIndicator(context).apply {
            setLineWidth(UIUtil.dip2px(context, 16.0).toFloat())
            setRoundRadius(UIUtil.dip2px(context, 2.0).toFloat())
            setColors(Color.parseColor("#FFFF3E05"))
        }
}

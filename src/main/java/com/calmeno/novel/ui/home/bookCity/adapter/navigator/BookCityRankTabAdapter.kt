/*
 * Builds the sub-category tabs of a MagicIndicator navigator: one text title per entry that
 * changes colour when selected, and no indicator line.
 */
package com.calmeno.novel.ui.home.bookCity.adapter.navigator

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 榜单二级分类标签：选中的文字变色，不画指示线；点击回调标签下标
 */
class BookCityRankTabAdapter(
    private val subcategories: List<String>,
    private val onTabClick: (Int) -> Unit
) : CommonNavigatorAdapter() {

    override fun getCount() = subcategories.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        SimplePagerTitleView(context).apply {
            text = subcategories[index]
            textSize = 14f
            normalColor = Color.parseColor("#FF666666")
            selectedColor = Color.parseColor("#FFFF3E05")
            // A click only reports the index; the owner must change the selection or the list.
            setOnClickListener { onTabClick(index) }
        }

    /**
     * Returning null leaves the navigator without an indicator.
     */
    override fun getIndicator(context: Context): IPagerIndicator? = null
}

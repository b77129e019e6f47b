/*
 * Supplies the channel tabs of a MagicIndicator navigator: one text title per channel that changes
 * colour when selected, and a rounded line indicator in the accent colour. Clicks report only the
 * tab index to the owner, which must switch the channel itself.
 */
package com.calmeno.novel.ui.home.bookCity.adapter.navigator

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 书城频道标签：点击回调标签下标，指示线跟随选中的频道
 */
class BookCityTabAdapter(
    private val channels: List<String>,
    private val onTabClick: (Int) -> Unit
) : CommonNavigatorAdapter() {

    override fun getCount() = channels.size

    /**
     * The navigator calls this once per index, and the index is captured so the click reports this
     * tab.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        SimplePagerTitleView(context).apply {
            text = channels[index]
            textSize = 17f
            normalColor = Color.parseColor("#FF666666")
            selectedColor = Color.parseColor("#FF222222")
            setOnClickListener { onTabClick(index) }
        }

    override fun getIndicator(context: Context): IPagerIndicator =
        LinePagerIndicator(context).apply {
            // dip2px converts density-independent pixels to pixels for the current screen, and the
            // result is widened to the Float these setters take.
            setLineWidth(UIUtil.dip2px(context, 16.0).toFloat())
            setRoundRadius(UIUtil.dip2px(context, 2.0).toFloat())
            setColors(Color.parseColor("#FFFF3E05"))
        }
}

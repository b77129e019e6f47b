/*
 * Forwards ViewPager2 scroll offsets and page selections to a MagicIndicator so the indicator
 * follows paging.
 */
package com.renrezo.base.utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object ViewPagerHelper {

    /**
     * 让指示器跟随 ViewPager2 的滑动与选中页。
     */
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        // Each call registers another callback. Only scroll positions and selections are
        // forwarded, not scroll-state changes.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }
        })
    }
}

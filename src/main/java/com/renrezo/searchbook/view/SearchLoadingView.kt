/*
 * ProgressBar whose indeterminate tint ai19 replaces with a single colour state list.
 */
package com.renrezo.searchbook.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 搜索结果页的加载圈
 */
class SearchLoadingView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    /**
     * 加载圈颜色，0 保留主题默认色
     */
    fun ai19(color: Int) {
        if (color != 0) indeterminateTintList = ColorStateList.valueOf(color)
    }
}

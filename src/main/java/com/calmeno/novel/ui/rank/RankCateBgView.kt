/*
 * A plain view whose background is a GradientDrawable, recoloured and rounded through the nested
 * Helper.
 */
package com.calmeno.novel.ui.rank

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * 榜单左侧一级分类的背景块：圆角和颜色经 helper 设置
 */
class RankCateBgView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val helper = Helper(GradientDrawable().also { background = it })

    class Helper(private val drawable: GradientDrawable) {
        /** 依次为左上、右上、右下、左下的半径（px） */
        fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
            // GradientDrawable takes eight values, an x and a y radius per corner, so each radius
            // is written twice; (0, 12, 12, 0) rounds only the right corners.
            drawable.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        }

        fun setBackgroundColor(color: Int) {
            drawable.setColor(color)
        }
    }
}

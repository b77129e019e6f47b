/*
 * Overlays a full-size progress page on parent as soon as it is constructed. dismiss removes it,
 * and nothing adds it back after that.
 */
package net.ralterio.kit.ui.widget

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * 创建即在 parent 中铺满显示加载圈（距顶 marginTopDp），dismiss 移除
 */
class LoadingPage(activity: Activity, private val parent: ViewGroup, marginTopDp: Int) {

    private val page = FrameLayout(activity).apply {
        // The top margin is converted from dp to pixels; for example, 48 dp at density 2.0 gives
        // 96 px of top padding.
        setPadding(0, (marginTopDp * activity.resources.displayMetrics.density).toInt(), 0, 0)
        // 加载时挡住下面内容的点击
        isClickable = true
        addView(ProgressBar(activity), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
    }

    init {
        parent.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun dismiss() {
        parent.removeView(page)
    }
}

/*
 * Extends WebView so that debug builds allow remote content debugging, overscroll effects stay
 * off, and an optional top shadow view shows only once the page is scrolled past about 10dp.
 * Scroll changes are also forwarded to an optional listener. Rectangles added through
 * addExclusionRect, in page content coordinates, make a touch-down inside them ask parent views
 * not to intercept the gesture.
 */
package net.ralterio.kit.utils

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.mitabex.basic.config.BaseParamConfig

class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var exclusionRects = mutableListOf<RectF>()
    private var scrollChangeListener: ScrollChangeListener? = null
    var topShadow: View? = null
    private var shadowThreshold = 10

    interface ScrollChangeListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    init {
        if (BaseParamConfig.isDebugBuild) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Converts 10dp to pixels with rounding, e.g. density 3.0 gives 30.5, then 30.
        shadowThreshold = (shadowThreshold * resources.displayMetrics.density + 0.5f).toInt()
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun setScrollChangeListener(listener: ScrollChangeListener?) {
        scrollChangeListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        if (ev.action == MotionEvent.ACTION_DOWN) {
            for (rectF in exclusionRects) {
                // y is shifted by scrollY so rectangles are in content coordinates; x is not
                // shifted by scrollX.
                if (rectF.contains(x, scrollY + y)) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        topShadow?.apply {
            // At exactly the threshold the shadow stays hidden.
            if (t > shadowThreshold) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        scrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
    }

    override fun setOverScrollMode(mode: Int) {
        try {
            // Exceptions from WebView here are printed and swallowed, so the assignment in init
            // cannot fail construction.
            super.setOverScrollMode(mode)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun addExclusionRect(rectF: RectF) {
        exclusionRects.add(rectF)
    }
}

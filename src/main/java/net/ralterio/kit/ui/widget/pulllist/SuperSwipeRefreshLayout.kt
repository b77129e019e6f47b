/*
 * Implements pull-to-refresh around one content view. Touch handling starts a downward drag only
 * when the content cannot scroll further up. The drag becomes an offset that slides the header
 * down, and the content too when configured. On release it either starts a refresh or animates
 * back to zero. offset is the shared state: setOffset applies it to both views and reports it, and
 * onLayout reapplies it. A refresh stays open until finishRefresh or setRefreshing(false)
 * collapses it.
 */
package net.ralterio.kit.ui.widget.pulllist

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.max

/**
 * 下拉刷新布局：内容（唯一的子 view）到顶后继续下拉，顶部露出 header；
 * 松手时露出高度达到 header 高度即进入刷新并回调 onRefresh，finishRefresh 后收起。
 */
class SuperSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    interface OnPullRefreshListener {
        fun onRefresh()

        fun onPullDistanceChanged(distance: Int)

        /**
         * isPullDown 为 true 表示已拉过刷新线，此时松手即刷新
         */
        fun onPullStateChanged(isPullDown: Boolean)
    }

    private val headerContainer = FrameLayout(context)
    private var listener: OnPullRefreshListener? = null
    private var pullEnabled = true
    private var targetScrollWithLayout = true
    private var refreshing = false
    private var pullDown = false
    private var dragging = false
    private var offset = 0f
    private var downY = 0f
    private var lastY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var animator: ValueAnimator? = null

    /**
     * Content is the first child other than the header container.
     */
    private val target: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== headerContainer }

    /**
     * The refresh threshold is the measured header height; before the header is measured it falls
     * back to 64 dp, for example 192 px at density 3.0.
     */
    private val refreshDistance: Int
        get() = headerContainer.measuredHeight.takeIf { it > 0 } ?: (64 * resources.displayMetrics.density).toInt()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // header 最后加入，画在内容之上
        addView(headerContainer)
    }

    fun setHeaderView(view: View) {
        // Layouts created in code never get onFinishInflate, so the container is attached here on
        // first use.
        if (headerContainer.parent == null) addView(headerContainer)
        headerContainer.removeAllViews()
        headerContainer.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun setHeaderViewBackgroundColor(color: Int) {
        headerContainer.setBackgroundColor(color)
    }

    /**
     * true 时内容随下拉一起下移，false 时 header 盖在内容上
     */
    fun setTargetScrollWithLayout(scrollWithLayout: Boolean) {
        targetScrollWithLayout = scrollWithLayout
    }

    fun setPullToRefreshEnabled(enabled: Boolean) {
        pullEnabled = enabled
    }

    fun setOnPullRefreshListener(listener: OnPullRefreshListener?) {
        this.listener = listener
    }

    /**
     * true 时展开 header 进入刷新并回调 onRefresh；false 同 finishRefresh
     */
    fun setRefreshing(refreshing: Boolean) {
        if (!refreshing) {
            finishRefresh()
        } else if (!this.refreshing) {
            startRefresh()
        }
    }

    fun finishRefresh() {
        refreshing = false
        animateOffsetTo(0f)
    }

    private fun startRefresh() {
        refreshing = true
        animateOffsetTo(refreshDistance.toFloat())
        listener?.onRefresh()
    }

    private fun animateOffsetTo(to: Float) {
        // Cancelling first stops two animations from writing offset at once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, to).apply {
            duration = 200
            addUpdateListener { setOffset(it.animatedValue as Float) }
            start()
        }
    }

    private fun setOffset(value: Float) {
        offset = value
        // At offset zero the header sits one header-height above the top; for example, a 120 px
        // header at offset 50 gets translationY -70, showing its bottom 50 px.
        headerContainer.translationY = value - headerContainer.measuredHeight
        target?.translationY = if (targetScrollWithLayout) value else 0f
        listener?.onPullDistanceChanged(value.toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
        // Content gets exactly the padded size, while the header is measured with unbounded height
        // so it reports its natural height.
        target?.measure(width, MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY))
        headerContainer.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        target?.let { it.layout(paddingLeft, paddingTop, paddingLeft + it.measuredWidth, paddingTop + it.measuredHeight) }
        headerContainer.layout(paddingLeft, paddingTop, paddingLeft + headerContainer.measuredWidth,
            paddingTop + headerContainer.measuredHeight)
        // Layout resets the header position, so the current offset is reapplied to keep a pulled
        // or refreshing header in place.
        headerContainer.translationY = offset - headerContainer.measuredHeight
    }

    /**
     * Pulling is allowed only when enabled, not refreshing, and the content is at its top or
     * absent.
     */
    private fun canPull() = pullEnabled && !refreshing && target?.canScrollVertically(-1) != true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!canPull()) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> startDragIfNeeded(ev.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Intercepting only after the drag starts lets taps and small moves reach the content.
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging && !canPull()) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    startDragIfNeeded(ev.y)
                } else {
                    // 阻尼：header 只跟随手指移动的一半
                    setOffset(max(0f, offset + (ev.y - lastY) / 2))
                    lastY = ev.y
                    // A threshold crossing is reported only when the state changes; with a 120 px
                    // threshold, moving from 118 to 121 fires once with true.
                    val nowPullDown = offset >= refreshDistance
                    if (nowPullDown != pullDown) {
                        pullDown = nowPullDown
                        listener?.onPullStateChanged(pullDown)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // Past the threshold the header settles at refreshDistance and onRefresh runs;
                    // otherwise it slides back.
                    if (pullDown) startRefresh() else animateOffsetTo(0f)
                    pullDown = false
                }
            }
        }
        return true
    }

    private fun startDragIfNeeded(y: Float) {
        // A drag begins only for downward movement beyond the system touch slop. lastY is set here
        // so the first offset step starts from this point, not from downY.
        if (!dragging && y - downY > touchSlop) {
            dragging = true
            lastY = y
            animator?.cancel()
            listener?.onPullStateChanged(false)
        }
    }
}

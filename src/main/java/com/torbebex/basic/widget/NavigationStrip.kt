package com.torbebex.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torbebex.basic.BasicResource

/**
 * A row of text tabs for a ViewPager2: a tap turns the pager, and the selected tab gets its own
 * colour and an indicator line under it.
 */
class NavigationStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var selected = 0
    private var selectedTextColor = Color.BLACK
    private var normalTextColor = Color.GRAY
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    fun bindViewPager(pager: ViewPager2) {
        viewPager = pager
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selected = position
                refresh()
            }
        })
    }

    fun addTab(title: String) = insertTab(childCount, title)

    fun insertTab(index: Int, title: String) {
        val padding = BasicResource.dpToPx(12)
        val tab = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(padding, 0, padding, 0)
        }
        tab.setOnClickListener { viewPager?.currentItem = indexOfChild(tab) }
        addView(tab, index, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        selected = viewPager?.currentItem ?: selected
        refresh()
    }

    fun clearTabs() {
        removeAllViews()
        selected = 0
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        refresh()
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        refresh()
    }

    private fun refresh() {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == selected) selectedTextColor else normalTextColor)
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(selected) ?: return
        val halfWidth = BasicResource.dpToPx(8)
        val center = (tab.left + tab.right) / 2f
        val bottom = height.toFloat()
        canvas.drawRect(center - halfWidth, bottom - BasicResource.dpToPx(3), center + halfWidth, bottom, indicatorPaint)
    }
}

/*
 * Wraps an Android Resources object with shortcuts for strings, colours, drawables, dimensions,
 * orientation, screen metrics, status-bar height and view measurement. The Resources and its
 * DisplayMetrics are captured once at construction, and every member reads through them. A null
 * argument falls back to the system Resources, which hold only framework resources. The class is
 * open so that ResUtils can extend it as an application-wide instance.
 */
package com.renrezo.base.utils

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

@Suppress("MemberVisibilityCanBePrivate")
/**
 * Resources别名，简洁扩展类
 */
open class ResourcesWrap(res: Resources?) {

    private val resources: Resources = res ?: Resources.getSystem()
    /**
     * Cached reference used by screenWidth, getScreenHeight, density and toDpRounded.
     */
    private val displayMetrics = resources.displayMetrics

    val screenWidth: Int
        get() = displayMetrics.widthPixels

    fun getString(@StringRes id: Int): String = resources.getString(id)

    fun getStringArray(@ArrayRes id: Int): Array<String> = resources.getStringArray(id)

    /**
     * A null theme means colours are resolved without theme attributes. getColor does the same.
     */
    fun getColorStateList(@ColorRes id: Int): ColorStateList? {
        return ResourcesCompat.getColorStateList(resources, id, null)
    }

    /**
     * 获取状态栏高度
     */
    inline fun getStatusBarHeight() = queryStatusBarHeight()

    /**
     * Measures the view as if it had no parent and returns {measuredWidth, measuredHeight}.
     * Missing LayoutParams are treated as MATCH_PARENT width and WRAP_CONTENT height.
     */
    fun measureView(view: View): IntArray {
        var lp: ViewGroup.LayoutParams? = view.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The parent spec 0 means UNSPECIFIED with size 0, and there is no padding. A fixed
        // lp.width therefore becomes EXACTLY at that width, while MATCH_PARENT and WRAP_CONTENT
        // leave the width unconstrained.
        val widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width)
        val lpHeight = lp.height
        val heightSpec: Int
        // Only a positive height is exact, so 120 gives EXACTLY 120. A height of 0, WRAP_CONTENT
        // or MATCH_PARENT measures the view at its natural height.
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, heightSpec)

        return intArrayOf(view.measuredWidth, view.measuredHeight)
    }

    fun getFormattedString(@StringRes id:Int, vararg formatArgs:Any): String {
        return resources.getString(id, *formatArgs)
    }

    fun measureHeight(view: View): Int {
        // Each call runs a full measure pass and keeps index 1. measureWidth does the same and
        // keeps index 0.
        return measureView(view)[1]
    }

    fun getDisplayMetrics(): DisplayMetrics {
        return displayMetrics
    }

    fun getResources(): Resources {
        return resources
    }

    val isPortrait: Boolean
        get()= resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    fun measureWidth(view: View): Int {
        return measureView(view)[0]
    }

    fun getDrawable(@DrawableRes id: Int): Drawable? {
        // Returns null when the drawable is missing. Otherwise bounds are set to the intrinsic
        // size, which is -1 for drawables that have none.
        val drawable = ResourcesCompat.getDrawable(resources, id, null) ?: return null
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    fun getDrawableWithBounds(@DrawableRes id: Int, width: Int, height: Int): Drawable? {
        val drawable = ResourcesCompat.getDrawable(resources, id, null) ?: return null
        drawable.setBounds(0, 0, width, height)
        return drawable
    }

    fun getDimensionPixelSize(@DimenRes id: Int): Int {
        return resources.getDimensionPixelSize(id)
    }

    val isLandscape: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    val density: Float
        get() = displayMetrics.density

    /**
     * 返回一个String数组中的所有的值
     *
     * @param id 预先定义的String数组资源id
     * @return 返回String类型的数组
     */
    fun getStringArrayValues(@ArrayRes id: Int): Array<String> {
        return resources.getStringArray(id)
    }

    @SuppressLint("InternalInsetResource")
    fun queryStatusBarHeight(): Int {
        // Looks up the framework dimen status_bar_height by name. getIdentifier returns 0 when it
        // is not found, and the height is then 0.
        val resourceId = resources.getIdentifier(
                "status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * 像素值转dp，结果加0.5
     */
    fun toDpRounded(value: Number): Float {
        // Divides by density and adds 0.5 but keeps a Float, so 300 px at density 3.0 gives 100.5.
        // The half rounds only once a caller truncates to Int, giving 100.
        return value.toFloat() / displayMetrics.density + 0.5f
    }

    /**
     *  获取状态栏高度
     */
    val statusBarHeightCompat: Int
        /**
         * Delegates to statusBarHeightDimen, which repeats the same lookup as
         * queryStatusBarHeight.
         */
        inline get() {
            return statusBarHeightDimen
        }

    /**
     * 通过资源尺寸获取状态栏高度
     */
    @get:SuppressLint("InternalInsetResource")
    val statusBarHeightDimen: Int
        get() {
            val resourceId = resources.getIdentifier(
                    "status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
        }

    fun getScreenHeight(): Int {
        // Height in pixels from the cached metrics, the counterpart of screenWidth.
        return displayMetrics.heightPixels
    }

    fun getColor(@ColorRes colorRes: Int): Int {
        return ResourcesCompat.getColor(resources, colorRes, null)
    }
}

/*
 * Base for pages: onCreate applies the soft-input mode and the shared night state, and touches are
 * watched for an edge swipe back. Night mode lives in the companion, so initNightShadowView on one
 * page records it, and pages created later add their shadow at once without animation. The shadow
 * is a translucent black View added over the decor view on first use and shown or hidden through
 * its alpha. dispatchTouchEvent lets the view tree handle each event first and only then tracks
 * the swipe.
 */
package com.renrezo.base

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.renrezo.base.widget.dialog.LoadingDialog

/**
 * 页面基类：软键盘模式、加载对话框、夜间遮罩与左边缘右滑返回。
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * 窗口的软键盘模式，为 Int 时在 onCreate 中应用。默认进入页面时隐藏键盘。
     */
    protected open val softInputMode: Any? = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN

    /**
     * Built on the first showLoading or hideLoading, so a hideLoading before any show still
     * creates the dialog just to dismiss it.
     */
    private val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Null until initNightShadowView runs on a page that shows the shadow; the same view is reused
     * afterwards.
     */
    private var nightShadowView: View? = null
    /**
     * X of a touch that went down on the left edge, or -1.
     */
    private var slideStartX = -1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (softInputMode as? Int)?.let { window.setSoftInputMode(it) }
        // Only night needs work here, since a page in day mode has no shadow yet.
        if (nightMode) {
            initNightShadowView(true, false)
        }
    }

    /**
     * 是否显示夜间遮罩。
     */
    protected open fun shouldShowNightShadow(): Boolean = true

    /**
     * 是否支持从左边缘右滑关闭页面。
     */
    protected open fun checkSupportSlideBack(): Boolean = true

    /**
     * 记录夜间模式并显示或隐藏本页的夜间遮罩，之后创建的页面按记录的模式显示。
     */
    fun initNightShadowView(isNight: Boolean, animated: Boolean) {
        // Recorded before the shouldShowNightShadow check, so a page without a shadow still sets
        // the mode that later pages use.
        nightMode = isNight
        if (!shouldShowNightShadow()) return
        val shadow = nightShadowView ?: View(this).also {
            it.setBackgroundColor(NIGHT_SHADOW_COLOR)
            it.alpha = 0f
            // The shadow is not clickable, so touches pass through to the content below.
            (window.decorView as ViewGroup).addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            nightShadowView = it
        }
        // Alpha 1 shows the view fully, yet the color's own alpha channel keeps the content
        // visible through it.
        val alpha = if (isNight) 1f else 0f
        if (animated) {
            // animate() starts from the current alpha, so switching again midway reverses
            // smoothly.
            shadow.animate().alpha(alpha).start()
        } else {
            shadow.alpha = alpha
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // super runs first, so children receive every event and its result is returned unchanged.
        // A swipe back finishes the page without cancelling what a child did with the touch.
        val handled = super.dispatchTouchEvent(ev)
        if (checkSupportSlideBack()) {
            // Only down and up matter. After a cancelled gesture, slideStartX keeps its value
            // until the next down resets it.
            when (ev.actionMasked) {
                // Example at density 3: the edge is 72 px, so a down at x=50 records 50 and a down
                // at x=100 records -1. With a decor width of 1080, the threshold is 360, so
                // lifting at x=420 moves 370 and finishes the page.
                MotionEvent.ACTION_DOWN ->
                    slideStartX = if (ev.x < SLIDE_EDGE_DP * resources.displayMetrics.density) ev.x else -1f
                // A swipe that started on the edge and covers a third of the width closes the page.
                MotionEvent.ACTION_UP ->
                    if (slideStartX >= 0 && ev.x - slideStartX > window.decorView.width / 3f) finish()
            }
        }
        return handled
    }

    /**
     * Uses the decor view's window token, so it works whichever view in the window has focus.
     */
    open fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    fun showLoading() {
        // Skips a finishing page and a dialog that is already showing, so repeated calls don't
        // stack dialogs.
        if (!isFinishing && !loadingDialog.isShowing) {
            loadingDialog.showLoading(null, true, false)
        }
    }

    fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * 全屏沉浸：内容延伸到系统栏下，隐藏状态栏与导航栏。
     */
    protected fun fullScreenUiFlags(): Int {
        // A value for View.setSystemUiVisibility. IMMERSIVE_STICKY lets bars that are swiped in
        // hide again by themselves.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    companion object {
        /**
         * ARGB black with partial alpha.
         */
        private const val NIGHT_SHADOW_COLOR = 0x66000000
        /**
         * Edge zone width in dp, multiplied by display density in dispatchTouchEvent to get
         * pixels.
         */
        private const val SLIDE_EDGE_DP = 24

        /**
         * The night mode last passed to initNightShadowView, shared by all pages.
         */
        private var nightMode = false
    }
}

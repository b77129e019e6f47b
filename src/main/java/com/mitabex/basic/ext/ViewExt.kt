package com.mitabex.basic.ext

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.viewpager2.widget.ViewPager2

fun View.detachFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Pages change only through code, never by swiping.
 */
fun ViewPager2.disableViewPagerUserInput() {
    isUserInputEnabled = false
}

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * No over-scroll glow past the first or last page.
 */
fun ViewPager2.disableOverScroll() {
    getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
}

// Stand-in for com.gyf.immersionbar.ImmersionBar: sets the status bar's dark-icon flag on the host activity's window.
package com.gyf.immersionbar

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment

class ImmersionBar private constructor(private val activity: Activity) {
    private var darkFont = false

    /** statusBarDarkFont: dark status bar icons, for a light background. */
    fun statusBarDarkFont(isDarkFont: Boolean): ImmersionBar {
        darkFont = isDarkFont
        return this
    }

    /** init: applies the settings to the window. */
    @Suppress("DEPRECATION")
    fun init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (darkFont) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    companion object {
        /** isOnly has no effect here: the bar belongs to the host activity's window either way. */
        @JvmStatic
        fun with(fragment: Fragment, isOnly: Boolean): ImmersionBar = ImmersionBar(fragment.requireActivity())
    }
}

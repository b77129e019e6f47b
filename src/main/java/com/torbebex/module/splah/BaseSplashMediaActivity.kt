/*
 * Base for full-screen splash screens whose flow is driven by a main-thread message handler. Once
 * attached to a window, it hides the system bars, makes them transparent and, on Android P and
 * later, lets content extend into the display cutout. Subclasses post messages to splashHandler,
 * which is created in onCreate. Its what codes map to the open hooks onSplashTimeout and
 * onSplashDismissed. onDestroy drops all pending messages, so no hook runs after destruction. Back
 * presses are swallowed, as in the plain splash base.
 */
package com.torbebex.module.splah

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.WindowManager

import com.renrezo.base.BaseActivity

open abstract class BaseSplashMediaActivity : BaseActivity() {

    lateinit var splashHandler: SplashHandler

    override fun finish() {
        super.finish()

        // 禁止切换动画
        overridePendingTransition(0, 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.decorView.systemUiVisibility = fullScreenUiFlags()
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashHandler = SplashHandler(this);

    }

    override fun shouldShowNightShadow(): Boolean {
        return false
    }

    override fun checkSupportSlideBack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check covers the case where the activity is destroyed before onCreate assigned the
        // lateinit handler, since reading it then would throw.
        if (::splashHandler.isInitialized){
            splashHandler.removeCallbacksAndMessages(null)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {


    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()


    }

    class SplashHandler(splashMediaActivity: BaseSplashMediaActivity) : Handler(Looper.getMainLooper()) {

        var activity: BaseSplashMediaActivity = splashMediaActivity

        override fun handleMessage(message: Message) {
            when(message.what){
                // A what value of 128 runs the timeout hook, 129 and 130 both run the dismissal
                // hook, and any other code is ignored.
                128 -> {
                    activity.onSplashTimeout()
                }
                129, 130 -> {
                    activity.onSplashDismissed()
                }
            }
        }

    }

    open fun onSplashTimeout() {

    }

    open fun onSplashDismissed() {

    }

}

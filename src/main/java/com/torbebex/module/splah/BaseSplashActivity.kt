/*
 * Base for splash screens: it opens without a title bar, closes with no transition animation, and
 * ignores the back key. When it is started from the launcher icon while its task already holds
 * other activities, it finishes itself at once and sets redirected, so subclasses can skip their
 * own startup.
 */
package com.torbebex.module.splah

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window

import com.renrezo.base.BaseActivity

open abstract class BaseSplashActivity : BaseActivity() {
    /**
     * Set true only in onCreate, after the activity has finished itself as a duplicate launcher
     * start; subclasses can check it after calling super.onCreate.
     */
    var redirected: Boolean = false

    override fun finish() {
        super.finish()

        // 禁止切换动画
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // 如果不是栈底的Activity且由桌面图标启动，则finish此Activity
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            redirected = true
        }
    }

    override fun shouldShowNightShadow(): Boolean {
        return false
    }

    override fun checkSupportSlideBack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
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

}

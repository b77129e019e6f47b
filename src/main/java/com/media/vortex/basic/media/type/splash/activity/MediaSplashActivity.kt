/*
 * Full-screen host for the splash ad held in MediaProxyHolder.splashProxy. onCreate closes at once
 * when the container is missing or the proxy is null or expired. Otherwise onResume registers a
 * global layout listener, and the first layout with a visible container wires the proxy callbacks
 * and attaches the ad view. A delayed message unlocks the back key four seconds later, and both
 * completion and back end in closeSplash.
 */
package com.media.vortex.basic.media.type.splash.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import cn.almenex.vortex.basic.config2.MediaProxyHolder
import com.media.vortex.basic.R
import com.media.vortex.basic.helper.common.MediaToastHelper
import com.media.vortex.basic.media.type.splash.MediaSplashProxy
import com.media.vortex.basic.private_.MediaPrivateLogger

class MediaSplashActivity : Activity() {

    companion object {

        @JvmStatic
        fun launch(activity: Activity) {
            // Starts the activity with no transition animation.
            activity.startActivity(Intent(activity, MediaSplashActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }

    }

    private class SplashHandler(var activity: MediaSplashActivity) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(message: Message) {
            // 128 is the only message this handler acts on; showSplashMedia posts it.
            if (message.what == 128) {
                // 延时结束后允许返回键关闭开屏
                activity.canGoBack = true
            }
        }
    }

    private var canGoBack: Boolean = false
    private val tag = MediaSplashActivity::class.java.simpleName
    private var proxy: MediaSplashProxy? = null
    private var handler: SplashHandler? = null
    private var container: RelativeLayout? = null
    @Volatile
    private var shown: Boolean = false

    override fun onBackPressed() {
        // Back presses are swallowed until canGoBack is set, and super is never called.
        if (canGoBack) {
            closeSplash()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mob_media_activity_splash)

        container = findViewById(R.id.splashMediaContainer)
        proxy = MediaProxyHolder.splashProxy

        MediaPrivateLogger.debug(tag, "SplashMedia: Platform=${proxy?.getPlacementId()}, Validity=${proxy?.isExpired() ?: false}")

        // Closes unless isExpired() returns false, so a null proxy closes too. The handler then
        // stays null.
        if (container == null || proxy?.isExpired() != false) {
            MediaToastHelper.show("开屏广告展示失败! \n${container == null} : ${proxy == null} : ${proxy?.isExpired() == false}")
            closeSplash()
            return
        }
        // The handler is created only after the checks pass, so the delayed back-key message is
        // never posted for a rejected proxy.
        handler = SplashHandler(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed only when it has shown the ad.
        if (shown) {
            container?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
        // Clears the proxy's callbacks, so onComplete can no longer reach closeSplash.
        proxy?.destroy()
        proxy = null
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        container?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    @SuppressWarnings("all")
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onLayoutReady()
    }

    private fun onLayoutReady() {
        // The shown flag makes showSplashMedia run at most once per activity, however many layout
        // passes fire.
        if (container?.isShown == true) {
            if (!shown) {
                shown = true
                showSplashMedia()
            }
        }
    }

    private fun showSplashMedia() {
        proxy?.setOnTimeout { MediaPrivateLogger.debug(tag, "开屏广告展示") }
        proxy?.setOnDismiss { MediaPrivateLogger.debug(tag, "开屏广告点击") }
        // Completion is the only callback here that closes the screen; the other two only log.
        proxy?.setOnComplete {
            MediaPrivateLogger.debug(tag, "开屏广告关闭")
            closeSplash()
        }
        // 展示开屏广告
        container?.apply { proxy?.attachSplashView(this) }
        // 4秒后允许返回键关闭
        handler?.sendEmptyMessageDelayed(128, 4000L)
    }

    private fun closeSplash() {
        // Guards against repeated calls from back press and completion, so finish runs only once.
        if (isFinishing) {
            return
        }
        handler?.removeCallbacksAndMessages(null)
        finish()
        overridePendingTransition(0, 0)
    }

}

/*
 * Shows the ad held in MediaProxyHolder.flowProxy full screen in a plain FrameLayout. The holder
 * must be filled before openActivity starts the screen. The ad's own close finishes the screen.
 * onDestroy reports a close only if the holder still has an ad, so a close is reported once,
 * whichever side ends first.
 */
package com.media.vortex.basic.activity.flow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import cn.almenex.vortex.basic.config2.MediaProxyHolder

/**
 * 信息流广告全屏展示页：展示 MediaProxyHolder.flowProxy 中的广告；广告自身关闭时关闭页面，页面关闭时回调广告关闭，只回调一次
 */
class MediaFlowActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        // With an empty holder the screen finishes at once and shows nothing.
        val flowProxy = MediaProxyHolder.flowProxy ?: return finish()
        // The ad's own close ends the screen; having been reported, it is not reported again on destroy.
        flowProxy.registerCloseCallback {
            flowProxy.setVisible(false)
            // The identity check leaves alone a newer ad placed in the holder in the meantime, so
            // that ad is not cleared.
            if (MediaProxyHolder.flowProxy == flowProxy) MediaProxyHolder.flowProxy = null
            finish()
        }
        flowProxy.show(container)
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaProxyHolder.flowProxy?.let {
            it.setVisible(false)
            it.notifyClose()
        }
        MediaProxyHolder.flowProxy = null
    }

    companion object {
        fun openActivity(activity: Activity) {
            activity.startActivity(Intent(activity, MediaFlowActivity::class.java))
        }
    }
}

/*
 * Splash instance: loading goes through the inherited loadMedia, and show(viewGroup) attaches the
 * splash view only when the loaded mediaAd is a MediaSplashProxy, doing nothing otherwise.
 */
package com.media.vortex.basic.bridge.type.splash

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.VortexMediaInstance
import com.media.vortex.basic.media.type.splash.MediaSplashProxy

/**
 * 开屏广告实例：show(activity) 跳转开屏展示页，show(viewGroup) 在指定容器中展示
 */
class VortexSplashInstance(positionId: String) : VortexMediaInstance(positionId) {

    /**
     * Kept entry point that only forwards to loadMedia.
     */
    @Keep
    fun loadSplashMedia(ctx: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(ctx, slotRequestParams)
    }

    /**
     * 在指定容器中展示广告
     */
    @Keep
    fun show(viewGroup: ViewGroup) {
        (mediaAd as? MediaSplashProxy)?.attachSplashView(viewGroup)
    }
}

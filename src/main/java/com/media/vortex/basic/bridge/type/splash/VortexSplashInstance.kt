package com.media.vortex.basic.bridge.type.splash

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.VortexMediaProxy
import com.media.vortex.basic.media.type.splash.MediaSplashProxy

/**
 * 开屏广告实例
 */
class VortexSplashInstance(positionId: String) : VortexMediaProxy(positionId) {

    @Keep
    fun loadSplashMedia(ctx: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(ctx, slotRequestParams)
    }

    /**
     * 跳转开屏展示页展示广告
     */
    @Keep
    fun show(activity: Activity) {
        showMedia(activity)
    }

    /**
     * 在指定容器中展示广告
     */
    @Keep
    fun show(viewGroup: ViewGroup) {
        (mediaAd as? MediaSplashProxy)?.attachSplashView(viewGroup)
    }

    @Keep
    fun getMediaId(): String = fetchMediaId()

    @Keep
    fun getPlatform(): String = fetchPlatform()

    @Keep
    fun getECPM(): Int = fetchEcpm()

    @Keep
    fun getMediaValidity(): Boolean = isMediaValid()

    @Keep
    fun getMediaExtraParams(): Map<String, Any?>? = fetchMediaExtraParams()

    @Keep
    fun insertRequestSuccessListener(requestSuccessListener: (() -> Unit)?) {
        setRequestSuccessListener(requestSuccessListener)
    }

    @Keep
    fun insertRequestFailedListener(requestFailedListener: ((Int, String) -> Unit)?) {
        setRequestFailedListener(requestFailedListener)
    }

    @Keep
    fun insertMediaShowListener(mediaShowListener: (() -> Unit)?) {
        setMediaShowListener(mediaShowListener)
    }

    @Keep
    fun insertMediaClickListener(mediaClickListener: (() -> Unit)?) {
        setMediaClickListener(mediaClickListener)
    }

    @Keep
    fun insertMediaCloseListener(mediaCloseListener: (() -> Unit)?) {
        setMediaCloseListener(mediaCloseListener)
    }

    @Keep
    fun destroy() {
        release()
    }
}

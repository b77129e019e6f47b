package com.media.vortex.hub.type

import androidx.annotation.Keep
import com.media.vortex.basic.bridge.type.VortexMediaInstance

/**
 * 持有一次加载的广告位实例；实例不存在（加载前或销毁后）时读取到默认值
 */
open class VortexInstanceMedia<T : VortexMediaInstance>(val positionId: String) : VortexMediaBase() {

    protected var mediaInstance: T? = null

    @get:Keep
    val instanceId: String
        get() = mediaInstance?.instanceId ?: ""

    @get:Keep
    val mediaId: String
        get() = mediaInstance?.mediaId ?: ""

    @get:Keep
    val platform: String
        get() = mediaInstance?.platform ?: ""

    @get:Keep
    val ecpm: Int
        get() = mediaInstance?.eCPM ?: 0

    @get:Keep
    val mediaValidity: Boolean
        get() = mediaInstance?.mediaValidity ?: false

    /** 下发的广告请求参数，聚合平台填充时含 actual_slot_platform */
    @get:Keep
    val mediaParams: Map<String, String>?
        get() = mediaInstance?.requestParams

    @get:Keep
    val mediaExtraParams: Map<String, Any?>?
        get() = mediaInstance?.mediaExtraParams

    /** 加载成功的广告对象 */
    @Keep
    fun loadMediaInstance() = mediaInstance?.mediaAd

    /**
     * 校验SDK初始化状态后创建实例、转发回调并加载
     */
    protected fun loadInstance(mediaType: String, instance: T, load: T.() -> Unit) {
        if (!checkInitialStatus(positionId, mediaType)) return
        mediaInstance?.destroy()
        mediaInstance = instance
        forwardListeners(instance)
        instance.load()
    }

    @Keep
    fun destroy() {
        mediaInstance?.destroy()
        mediaInstance = null
    }
}

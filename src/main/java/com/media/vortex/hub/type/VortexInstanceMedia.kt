/*
 * Base holder for one position instance: loadInstance checks the SDK status, destroys the previous
 * instance, wires the new instance's listeners to this object's listeners and then runs the load
 * block. Read-only properties pass through to the held instance and give an empty string, 0 or
 * null when none is held.
 */
package com.media.vortex.hub.type

import androidx.annotation.Keep
import cn.almenex.vortex.basic.report.MediaEventReporter
import com.media.vortex.basic.bridge.type.VortexMediaInstance
import com.media.vortex.hub.MediaVortex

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
        // When the check fails, any existing instance is left untouched and the new one is never
        // loaded.
        if (!checkInitialStatus(positionId, mediaType)) return
        // The old instance is destroyed before replacement, so the holder keeps at most one
        // instance.
        mediaInstance?.destroy()
        mediaInstance = instance
        // Wired before load, so results fired during load already reach this object's listeners.
        forwardListeners(instance)
        instance.load()
    }

    /**
     * SDK初始化中（10001）或初始化失败（10002，并尝试重新初始化）时回调请求失败并返回 false
     */
    private fun checkInitialStatus(positionId: String, mediaType: String): Boolean {
        val failedCode = when (MediaVortex.initialStatus) {
            2 -> 10001
            0 -> 10002
            else -> return true
        }
        val message = "聚合广告SDK${if (failedCode == 10001) "正在初始化中" else "初始化失败"}: Position=$positionId, MediaType=$mediaType"
        requestFailedListener?.invoke(failedCode, message)
        MediaEventReporter.report(failedCode, message)
        // A retry is attempted only after a failed initialization, not while one is running;
        // either way this request is rejected.
        if (failedCode == 10002) MediaVortex.checkRetryInitialize()
        return false
    }

    /**
     * 将实例的请求结果、展示、点击、关闭、状态及事件转发给本对象的监听；点击时先置 clickedStatus
     */
    private fun forwardListeners(instance: VortexMediaInstance) {
        // Each forwarder reads this object's listener when the event fires, so listeners set after
        // loading still receive events.
        instance.insertRequestFailedListener { code, message -> requestFailedListener?.invoke(code, message) }
        instance.insertRequestSuccessListener { requestSuccessListener?.invoke() }
        instance.insertMediaShowListener { mediaShowListener?.invoke() }
        instance.insertMediaClickListener {
            // Set before the click listener runs, so the listener already sees clickedStatus as
            // true.
            clickedStatus = true
            mediaClickListener?.invoke()
        }
        instance.insertMediaCloseListener { mediaCloseListener?.invoke() }
        instance.insertMediaStatusListener { mediaStatusListener?.invoke(it) }
        instance.insertMediaEventListener { name, params -> mediaEventListener?.invoke(name, params) }
    }

    @Keep
    fun destroy() {
        // Calling this again, or before any load, does nothing, because the instance is then null.
        mediaInstance?.destroy()
        mediaInstance = null
    }
}

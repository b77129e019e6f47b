/*
 * Wraps one interstitial position. loadInterstitialMedia checks the position ID and the SDK state,
 * then either reuses a preloaded instance or creates and loads a new VortexInterstitialInstance.
 * After a load succeeds, insertMediaActionListener forwards the instance's show, click, close,
 * reward, status and event callbacks to the inherited listener fields and logs each one. The
 * getters, the extra-param methods and show all act on mediaInstance. While it is null, they
 * return empty defaults or do nothing.
 */
package com.media.vortex.hub.type.interstitial

import android.app.Activity

import androidx.annotation.Keep

import com.media.vortex.basic.private_.MediaPrivateLogger
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.util.DensityConverter

import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.preload.VortexMediaPreloadManager
import com.media.vortex.basic.bridge.type.interstitial.VortexInterstitialInstance
import com.media.vortex.hub.MediaVortex
import com.media.vortex.hub.type.VortexMediaBase

/**
 * positionId is also the key used to look up a preloaded instance.
 */
class VortexInterstitialMedia(val positionId: String) : VortexMediaBase() {

    private val classTarget = "VortexInterstitialMedia"
    private var mediaInstance: VortexInterstitialInstance? = null
    /**
     * Kept here rather than in the base class because only the interstitial instance reports a
     * reward result.
     */
    private var mediaRewardListener: ((Boolean) -> Unit)? = null

    /** A reward video of the position tells whether it was watched to its reward. */
    fun insertMediaRewardListener(listener: ((Boolean) -> Unit)?) {
        mediaRewardListener = listener
    }

    /**
     * 加载广告媒体
     * @param activity 上下文
     * @param slotRequestParams 广告位请求参数
     */
    @Keep
    fun loadInterstitialMedia(
        activity: Activity,
        slotRequestParams: SlotRequestParams,
    ) {
        // 处理广告ID合法性校验
        if (positionId.isEmpty() || positionId.length < 3 || positionId == "null") {
            requestFailedListener?.invoke(
                10003,
                "广告位ID不合法: Position=$positionId, MediaType=Interstitial"
            )
            MediaEventReporter.report(
                10003,
                "广告位ID不合法: Position=$positionId, MediaType=Interstitial"
            )
            return
        }

        // 判断聚合广告SDK是否在初始化中
        if (MediaVortex.initialStatus == 2) {
            requestFailedListener?.invoke(
                10001,
                "聚合广告SDK正在初始化中: Position=$positionId, MediaType=Interstitial"
            )
            MediaEventReporter.report(
                10001,
                "聚合广告SDK正在初始化中: Position=$positionId, MediaType=Interstitial"
            )
            return
        }

        // 判断聚合广告SDK是否初始化失败
        if (MediaVortex.initialStatus == 0) {
            requestFailedListener?.invoke(
                10002,
                "聚合广告SDK初始化失败: Position=$positionId, MediaType=Interstitial"
            )
            MediaEventReporter.report(
                10002,
                "聚合广告SDK初始化失败: Position=$positionId, MediaType=Interstitial"
            )
            // 尝试重新加载聚合广告SDK
            MediaVortex.checkRetryInitialize()
            return
        }

        // 尝试执行预缓存实例
        mediaInstance = VortexMediaPreloadManager
            .getCached(positionId, "Interstitial") as VortexInterstitialInstance?
        if (mediaInstance != null) {
            MediaPrivateLogger.debug(
                classTarget,
                "广告位请求命中缓存, 执行广告请求成功监听: PositionId=$positionId"
            )
            insertMediaActionListener()
            requestSuccessListener?.invoke()
            return
        }

        // 初始化插屏广告实例
        mediaInstance = VortexInterstitialInstance(positionId)
        // 注册广告请求结果监听
        mediaInstance?.insertRequestFailedListener { code, message ->
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告请求失败监听: PositionId=$positionId, Code=$code, Message=$message"
            )
            requestFailedListener?.invoke(code, message)
        }
        mediaInstance?.insertRequestSuccessListener {
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告请求成功监听: PositionId=$positionId"
            )
            // Action listeners are attached only on success, so a failed load leaves the instance
            // with none.
            insertMediaActionListener()
            requestSuccessListener?.invoke()
        }
        // 发起广告请求
        mediaInstance?.loadInterstitialMedia(activity, slotRequestParams)
    }

    /**
     * 加载广告监听
     */
    private fun insertMediaActionListener() {
        mediaInstance?.insertMediaShowListener {
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告展示监听: PositionId=$positionId"
            )
            mediaShowListener?.invoke()
        }
        mediaInstance?.insertMediaClickListener {
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告点击监听: PositionId=$positionId"
            )
            // Set before the caller's listener runs, so that callback already reads clickedStatus
            // as true.
            clickedStatus = true
            mediaClickListener?.invoke()
        }
        mediaInstance?.insertMediaCloseListener {
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告关闭监听: PositionId=$positionId"
            )
            mediaCloseListener?.invoke()
        }
        mediaInstance?.insertMediaRewardListener {rewardVerify ->
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告奖励下发监听: PositionId=$positionId, RewardVerify=$rewardVerify"
            )
            mediaRewardListener?.invoke(rewardVerify)
        }
        // Params are converted to JSON only for the log line, and the caller receives the original
        // map.
        mediaInstance?.insertMediaStatusListener {params ->
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告状态变化监听: PositionId=$positionId, Params=${DensityConverter.toJson(params)}"
            )
            mediaStatusListener?.invoke(params)
        }
        // Event params may be null, in which case the log shows null and null is passed on.
        mediaInstance?.insertMediaEventListener {name, params ->
            MediaPrivateLogger.debug(
                classTarget,
                "执行插屏广告事件监听: PositionId=$positionId, EventName=$name, Params=${params?.let { DensityConverter.toJson(it) }}"
            )
            mediaEventListener?.invoke(name, params)
        }
    }

    /**
     * 释放资源
     */
    @Keep
    fun destroy() {
        // Clearing the reference makes every getter below return its default and turns show and
        // the extra-param methods into no-ops until the next load.
        mediaInstance?.destroy()
        mediaInstance = null
    }

    /**
     * 获取当前广告实例ID
     * @return [String]
     */
    @Keep
    fun getInstanceId(): String {
        return mediaInstance?.instanceId ?: ""
    }

    /**
     * 获取当前广告实例PID
     * @return [String]
     */
    @Keep
    fun getMediaId(): String {
        return mediaInstance?.mediaId ?: ""
    }

    /**
     * 获取当前广告实例Platform
     * @return [String]
     */
    @Keep
    fun getPlatform(): String {
        return mediaInstance?.platform ?: ""
    }

    /**
     * 获取当前广告实例ECPM
     * @return [Int]
     */
    @Keep
    fun getECPM(): Int {
        // Zero is also returned when there is no instance, so it cannot be told apart from an
        // instance reporting zero.
        return mediaInstance?.eCPM ?: 0
    }

    /**
     * 获取当前广告有效性
     * @return [Boolean]
     */
    @Keep
    fun getMediaValidity(): Boolean {
        return mediaInstance?.mediaValidity ?: false
    }

    /**
     * 获取下发的广告请求参数
     * @return [Map]
     */
    @Keep
    fun getMediaParams(): Map<String, String>? {
        return mediaInstance?.requestParams
    }

    /**
     * 获取下发的广告扩展参数
     * @return [Map]
     */
    @Keep
    fun getMediaExtraParams(): Map<String, Any?>? {
        return mediaInstance?.mediaExtraParams
    }

    /**
     * 添加广告请求过程中扩展信息
     * @param extraParams HashMap
     */
    @Keep
    fun insertRequestExtraParams(extraParams: HashMap<String, Any>) {
        // Dropped while mediaInstance is null, for example before the first load call or after
        // destroy.
        mediaInstance?.insertRequestExtraParams(extraParams)
    }

    /**
     * 添加广告展示过程中扩展信息
     * @param extraParams HashMap
     */
    @Keep
    fun insertShowExtraParams(extraParams: HashMap<String, Any>) {
        mediaInstance?.insertShowExtraParams(extraParams)
    }

    /**
     * 广告展现
     */
    @Keep
    fun show(activity: Activity) {
        // Does nothing while mediaInstance is null. Otherwise showing is left entirely to the
        // instance, so getMediaValidity can be checked before calling.
        mediaInstance?.show(activity)
    }
}

/*
 * Loads one position through MediaPositionLoader, keeps the resulting ad and bridges its callbacks
 * to nullable listener fields. loadMedia looks the position up in PlatformRegistry.positions. On
 * success it stores the ad, wires expose, click and close plus the reward, improve and event
 * callbacks for the matching types, merges any request extras, and then fires the success
 * listener. showMedia, isMediaValid and the fetch methods all read the stored ad. release clears
 * it and destroys it on the main thread.
 */
package com.media.vortex.basic.bridge.type

import android.app.Activity
import cn.almenex.vortex.basic.callback.MediaResultCallback
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.flow.FlowMediaAd
import cn.almenex.vortex.basic.improve.ImproveAdHost
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.popup.PopupMediaAd
import cn.almenex.vortex.basic.reward.RewardVideoAd
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.dispatcher.loader.MediaPositionLoader
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.media.type.drawFeed.MediaDrawFeedProxy
import com.media.vortex.basic.media.type.interstitial.MediaInterstitialProxy
import com.media.vortex.basic.media.type.splash.MediaSplashProxy

/**
 * 广告位实例：按 PlatformRegistry.positions 中的广告位配置加载广告，并把广告的展示、点击、关闭、奖励、状态及事件转发给监听
 */
open class VortexMediaProxy(val positionId: String) {

    /** 加载成功的广告 */
    var mediaAd: MediaAdBase? = null
        /**
         * Written only by a successful load and by release, so a failed load leaves any earlier ad
         * in place.
         */
        private set

    private var requestSuccessListener: (() -> Unit)? = null
    private var requestFailedListener: ((Int, String) -> Unit)? = null
    private var mediaShowListener: (() -> Unit)? = null
    private var mediaClickListener: (() -> Unit)? = null
    private var mediaCloseListener: (() -> Unit)? = null
    private var mediaRewardListener: ((Boolean) -> Unit)? = null
    private var mediaStatusListener: ((HashMap<String, Any>) -> Unit)? = null
    private var mediaEventListener: ((String, HashMap<String, Any>?) -> Unit)? = null
    /**
     * Kept so that extras given before a load can be merged into the ad once it arrives.
     */
    private var requestExtraParams: HashMap<String, Any>? = null

    fun setRequestSuccessListener(listener: (() -> Unit)?) {
        requestSuccessListener = listener
    }

    fun setRequestFailedListener(listener: ((Int, String) -> Unit)?) {
        requestFailedListener = listener
    }

    fun setMediaShowListener(listener: (() -> Unit)?) {
        mediaShowListener = listener
    }

    fun setMediaClickListener(listener: (() -> Unit)?) {
        mediaClickListener = listener
    }

    fun setMediaCloseListener(listener: (() -> Unit)?) {
        mediaCloseListener = listener
    }

    /** 激励视频获得奖励时回调 true */
    fun setMediaRewardListener(listener: ((Boolean) -> Unit)?) {
        mediaRewardListener = listener
    }

    /** 广告解析结果（parse_result/parse_params）及推广事件 */
    fun setMediaStatusListener(listener: ((HashMap<String, Any>) -> Unit)?) {
        mediaStatusListener = listener
    }

    /** 广告主动触发的事件，例如 video_complete */
    fun setMediaEventListener(listener: ((String, HashMap<String, Any>?) -> Unit)?) {
        mediaEventListener = listener
    }

    /** 请求扩展信息，加载成功后随广告展示附加参数上报 */
    fun setRequestExtraParams(extraParams: HashMap<String, Any>) {
        requestExtraParams = extraParams
        // putAll overwrites existing keys, so the latest value for a key wins.
        mediaAd?.slotConfig?.mediaShowedExtraParams?.putAll(extraParams)
    }

    /** 展示扩展信息，交给广告的上报参数 */
    fun setShowExtraParams(extraParams: HashMap<String, Any>) {
        // Not stored: only the ad loaded now receives these, and with no ad they are dropped.
        mediaAd?.setReportParams(extraParams)
    }

    /**
     * 加载广告，结果在主线程回调；广告位未配置时以 30004 失败
     */
    fun loadMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        val positionConfig = PlatformRegistry.positions[positionId]
        // This failure is reported directly on the calling thread, before any loader is created.
        if (positionConfig == null) {
            requestFailedListener?.invoke(30004, "聚合广告位配置不存在: Position=$positionId")
            return
        }
        MediaPositionLoader(activity, positionConfig, object : MediaResultCallback<MediaAdBase> {
            override fun onSuccess(result: MediaAdBase) {
                mediaAd = result
                // Each wrapper reads the listener field when its event fires, so a listener set
                // after loading still receives later events.
                result.setExposeCallback { mediaShowListener?.invoke() }
                result.setClickCallback { mediaClickListener?.invoke() }
                result.setCloseCallback { mediaCloseListener?.invoke() }
                (result as? RewardVideoAd)?.setAvailabilityListener { mediaRewardListener?.invoke(it) }
                (result as? MediaInterstitialProxy)?.setAvailabilityListener { mediaRewardListener?.invoke(it) }
                (result as? ImproveAdHost)?.setImproveCallback { mediaStatusListener?.invoke(it) }
                (result as? MediaInterstitialProxy)?.setEventListener { name, params -> mediaEventListener?.invoke(name, params) }
                (result as? MediaDrawFeedProxy)?.setOnEventCallback { name, params -> mediaEventListener?.invoke(name, params) }
                // Extras set before the load are merged before the success listener runs, so they
                // are already in place for the first show.
                requestExtraParams?.let { result.slotConfig?.mediaShowedExtraParams?.putAll(it) }
                requestSuccessListener?.invoke()
            }

            override fun onFailure(code: Int, message: String?) {
                // A null message becomes an empty string, because the listener takes a non-null
                // String.
                requestFailedListener?.invoke(code, message ?: "")
            }
        }).load(slotRequestParams)
    }

    /**
     * 展示广告：开屏跳转开屏展示页，插屏、激励视频在页面上展示，混合广告位中的信息流广告跳转信息流展示页
     */
    fun showMedia(activity: Activity) {
        // The first matching type wins. Any other ad type, or no ad, is neither shown nor
        // reported.
        when (val media = mediaAd) {
            is MediaSplashProxy -> media.show(activity)
            is PopupMediaAd -> media.show(activity)
            is RewardVideoAd -> media.show(activity)
            is FlowMediaAd -> media.show(activity)
        }
    }

    /** 广告已加载、可展示且未过期 */
    fun isMediaValid(): Boolean = mediaAd?.let { it.isReady && !it.isExpired } == true

    fun fetchMediaId(): String = mediaAd?.adId ?: ""

    /**
     * With no ad loaded these return an empty string, 0 or null, so an eCPM of 0 can also mean
     * nothing is loaded.
     */
    fun fetchEcpm(): Int = mediaAd?.ecpm ?: 0

    /**
     * The platform value is taken from the ad's placementId.
     */
    fun fetchPlatform(): String = mediaAd?.placementId ?: ""

    fun fetchMediaExtraParams(): Map<String, Any?>? = mediaAd?.extras

    /** 加载成功的代码位信息，聚合平台填充时附带实际填充的平台 actual_slot_platform */
    fun fetchRequestParams(): HashMap<String, String>? = mediaAd?.slotConfig?.let {
        // price is the bidding price when one above zero was recorded, otherwise the configured
        // price. For example, slotPrice 100 with a bidding price of 250 gives "250". request_id
        // falls back to the slot key when there is no slot log.
        hashMapOf(
            "slot_id" to it.slotId, "slot_type" to it.slotType, "slot_platform" to it.slotPlatform,
            "slot_price" to it.price.toString(), "request_id" to it.requestId
        ).apply { if (it.actualSlotPlatform.isNotEmpty()) put("actual_slot_platform", it.actualSlotPlatform) }
    }

    /**
     * 释放广告
     */
    fun release() {
        val media = mediaAd ?: return
        // The field is cleared first, so getters and showMedia see no ad while destroy is still
        // queued, and a second release returns at once.
        mediaAd = null
        runMainThread { media.destroy() }
    }
}

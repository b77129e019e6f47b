/*
 * Serves a GroMore custom reward-video slot by loading and showing an interstitial through
 * VortexInterstitialInstance. load checks its inputs and a per-network, per-slot request interval,
 * then creates the instance and registers its request listeners. When a request succeeds, the
 * instance gets its show, click, reward, close and status listeners, and success is reported, with
 * an eCPM when client bidding is on. The framework then calls isReadyCondition, showAd,
 * receiveBidResult and onDestroy; these share interstitialInstance, eCPM and requestId, which load
 * sets.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.interstitial.VortexInterstitialInstance
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.gromore.helper.GMCommonHelper
import java.util.concurrent.TimeUnit

/**
 * Bridges Vortex interstitial callbacks onto the reward-video callbacks of
 * MediationCustomRewardVideoLoader.
 */
class DTRewardVideoI : MediationCustomRewardVideoLoader() {

    private val classTarget = this::class.java.simpleName

    /**
     * Built once per loader and reused by every load, so load must set or clear requestExtraData
     * each time.
     */
    private val slotRequestParams by lazy {
        SlotRequestParams().apply {
            videoMutePlay = true
            imageAcceptedWidth = MediaResource.imageWidth().toInt()
            imageAcceptedHeight = MediaResource.imageHeight().toInt()
            viewAcceptedWidth = MediaResource.viewWidth()
            viewAcceptedHeight = MediaResource.viewHeight()
        }
    }

    /**
     * Each load replaces this and onDestroy clears it; callbacks reach it through null-safe calls,
     * so calls after destroy do nothing.
     */
    private var interstitialInstance: VortexInterstitialInstance? = null

    /**
     * Stays 0 unless a client-bidding load succeeds; receiveBidResult only logs it.
     */
    private var eCPM = 0

    /**
     * Taken from the slot's media extra in load and used as the key for bid-result reporting.
     */
    private var requestId = ""

    /**
     * A biddingType of 1 counts as client bidding; any other value reports load success without a
     * price.
     */
    fun isClientBidding(): Boolean = biddingType == 1

    /**
     * Called only from the request-success listener, so action listeners are attached only after
     * an ad has filled.
     */
    private fun insertMediaActionListener() {
        interstitialInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)曝光: MediaId=${interstitialInstance?.mediaId}")
            callRewardVideoAdShow()
        }

        interstitialInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)点击: MediaId=${interstitialInstance?.mediaId}")
            callRewardVideoAdClick()
        }

        interstitialInstance?.insertMediaRewardListener {rewardVerify ->
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)奖励回调: RewardVerify=$rewardVerify")
            // The reward item carries only the verify flag; amount is 0, name is empty and custom
            // data is an empty map.
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getAmount(): Float {
                    return 0F
                }

                override fun getRewardName(): String {
                    return ""
                }

                override fun rewardVerify(): Boolean {
                    return rewardVerify
                }

                override fun getCustomData(): MutableMap<String, Any> {
                    return mutableMapOf()
                }
            })
        }

        interstitialInstance?.insertMediaCloseListener {
            // The wrapped ad's exposure is reported on close, before the framework hears of the
            // close.
            interstitialInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)关闭")
            callRewardVideoAdClosed()
        }

        interstitialInstance?.insertMediaStatusListener {  params ->
            if (params.containsKey("parse_result")) {
                val mediaParams = params["parse_params"]
                if (mediaParams is VortexImproveParams) {
                    GMCommonHelper.findMediaGM("RewardVideo")?.setImproveParams(mediaParams)
                }
            }
            GMCommonHelper.findMediaGM("RewardVideo")?.notifyParseResult(params)
        }
    }

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // Validity is read on a background thread while the caller waits up to 500 ms; a null
        // result, a timeout or any thrown error yields AD_IS_NOT_READY.
        val future = loadBackgroundThreadFuture {
            if (interstitialInstance?.mediaValidity == true) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            future.get(500, TimeUnit.MILLISECONDS) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // Failure codes: 40001 for null arguments, 40002 for a bad slot id, 40003 for a
        // non-Activity context or a missing GM platform, 40004 for throttling.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求失败: 参数错误")
            callLoadFail(40001, "聚合插屏激励视频广告(DT_I)请求失败: 参数错误")
            return
        }

        val mediaSlotId = serviceConfig.adnNetworkSlotId
        // The literal text "null" is rejected along with null and empty ids.
        if (mediaSlotId.isNullOrEmpty() || mediaSlotId == "null") {
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合插屏激励视频广告(DT_I)失败: 代码位ID不合法")
            return
        }

        if (context !is Activity) {
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求失败: Context参数异常")
            callLoadFail(40003, "聚合插屏激励视频广告(DT_I)失败: Context参数异常")
            return
        }

        val gmPlatform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (gmPlatform == null) {
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合插屏激励视频广告(DT_I)请求失败: 平台未初始化")
            return
        }

        // A missing network name becomes an empty string, so the throttle key can still be formed.
        val mediaId = serviceConfig.adnNetworkName ?: ""

        var vortexRequestExtraData = ""
        val mediaExtra = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        // Missing keys fall back to empty strings, and each load overwrites the previous request
        // id.
        requestId = (mediaExtra["vortex_request_id"] as String?) ?: ""
        vortexRequestExtraData = (mediaExtra["vortex_request_extra_data"] as String?) ?: ""

        MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求信息: NetworkId=$mediaId, SlotId=$mediaSlotId, VortexRequestId=$requestId, VortexRequestExtraData=$vortexRequestExtraData")

        val currentTime = System.currentTimeMillis()
        val interval = currentTime - DTVortexVariable.loadSlotRequestTime(mediaId, mediaSlotId)
        // requestInterval is in seconds; with a value of 3, a request 1200 ms after the last one
        // for the same network and slot fails with 40004.
        if (interval < PlatformRegistry.requestInterval * 1000L) {
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求失败: 请求时长间隔过短: NetworkId=$mediaId, SlotId=$mediaSlotId, Interval=$interval")
            callLoadFail(40004, "聚合插屏激励视频广告(DT_I)请求失败: 请求时长间隔过短")
            return
        }

        MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)开始请求: NetworkId=$mediaId, SlotId=$mediaSlotId")

        // The timestamp is stored before loading, so failed requests also count toward the
        // interval.
        DTVortexVariable.insertSlotRequestTime(mediaId, mediaSlotId)

        interstitialInstance = VortexInterstitialInstance(mediaSlotId)

        interstitialInstance?.insertRequestFailedListener{code, message ->
            MediaPrivateLogger.error(classTarget, "聚合插屏激励视频广告(DT_I)请求失败: Code=${code}, Message=$message")
            callLoadFail(code, "聚合插屏激励视频广告(DT_I)请求失败: Code=${code}, Message=$message")
        }

        // Listeners are wired first, then success is reported (with the eCPM when client bidding),
        // then the video is marked cached.
        interstitialInstance?.insertRequestSuccessListener {
            insertMediaActionListener()
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)请求成功: MediaId=${interstitialInstance?.mediaId}, Platform=${interstitialInstance?.platform}")
            if (isClientBidding()) {
                // A null eCPM from the instance is reported as 0.
                eCPM = interstitialInstance?.eCPM ?: 0
                callLoadSuccess(eCPM)
            } else {
                callLoadSuccess()
            }
            callAdVideoCache()
        }

        val showExtraParams = HashMap<String, Any>()
        // Asks the interstitial to show a countdown view at display time.
        showExtraParams["ShowCountdownView"] = true
        interstitialInstance?.insertShowExtraParams(showExtraParams)

        interstitialInstance?.let {
            val requestParams = slotRequestParams
            // Extra data is sent only when both the global config and this request carry it;
            // otherwise it is cleared so an earlier load's value does not stay in the shared
            // params.
            if (!PlatformRegistry.requestExtraData.isNullOrEmpty() && vortexRequestExtraData.isNotEmpty()) {
                requestParams.requestExtraData = vortexRequestExtraData
            } else {
                requestParams.requestExtraData = null
            }
            it.loadInterstitialMedia(context, requestParams)
        }
    }

    override fun onDestroy() {
        // The superclass runs first, then the instance is destroyed and dropped so later callbacks
        // find null.
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)销毁: MediaId=${interstitialInstance?.mediaId}")
        interstitialInstance?.destroy()
        interstitialInstance = null
    }

    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        // Despite its name, this holds the whole instance; the local snapshot keeps the checks
        // below consistent even if onDestroy runs meanwhile.
        val currentMediaId = interstitialInstance
        if (currentMediaId != null) {
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=${currentMediaId.mediaId}")
            if (win) {
                // A win reports the winner price under requestId, with the bidding-result flag
                // set; if the instance has no mediaAd, nothing is reported.
                currentMediaId.mediaAd?.let {mediaAd ->
                    mediaAd.onBiddingSuccess(
                        MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId).apply {
                            setIncludeBiddingResult(true)
                        }
                    )
                }
            } else {
                // A loss is handed to the price manager under requestId together with the ad,
                // which may be null.
                MediaBiddingPriceManager.notifyOrQueue(requestId, currentMediaId.mediaAd)
            }
        }
    }

    override fun showAd(activity: Activity) {
        // Shown on the main thread, and only while the instance reports valid media; otherwise the
        // call returns without a callback.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合插屏激励视频广告(DT_I)展示: MediaId=${interstitialInstance?.mediaId}")
            interstitialInstance?.let {
                if (it.mediaValidity){
                    it.show(activity)
                }
            }
        }
    }
}

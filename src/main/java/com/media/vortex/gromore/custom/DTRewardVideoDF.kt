/*
 * Wraps a Vortex draw-feed ad as a custom reward-video loader for the mediation SDK. load
 * validates its inputs and enforces a minimum interval per network and slot through
 * DTVortexVariable. It then builds a VortexDrawFeedInstance whose success listener connects show,
 * click, reward, close and status events to the base class callbacks. isReadyCondition, showAd and
 * receiveBidResult read the instance, eCPM and requestId that load sets, and do nothing useful
 * before it. onDestroy releases the instance and clears it.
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
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.bridge.type.drawFeed.VortexDrawFeedInstance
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
 * 聚合信息流激励视频广告
 */
class DTRewardVideoDF : MediationCustomRewardVideoLoader() {

    /**
     * Created on each load; null before the first load and after onDestroy, so every use goes
     * through a safe call.
     */
    private var drawFeedInstance: VortexDrawFeedInstance? = null
    /**
     * Filled only under client bidding and otherwise stays 0; receiveBidResult logs it as the bid
     * price.
     */
    private var eCPM: Int = 0
    private val classTarget = DTRewardVideoDF::class.java.simpleName
    /**
     * Built once per loader and reused by every load; only requestExtraData is reassigned before
     * each request.
     */
    private val slotRequestParams: SlotRequestParams by lazy {
        SlotRequestParams().apply {
            videoMutePlay = true
            imageAcceptedWidth = MediaResource.imageWidth().toInt()
            imageAcceptedHeight = MediaResource.imageHeight().toInt()
            viewAcceptedWidth = MediaResource.viewWidth()
            viewAcceptedHeight = MediaResource.viewHeight()
        }
    }
    /**
     * Taken from the slot's media extra and empty when absent; receiveBidResult passes it to
     * MediaBiddingPriceManager.
     */
    private var requestId: String = ""

    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 参数错误")
            callLoadFail(40001, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 参数错误")
            return
        }

        val slotId = serviceConfig.adnNetworkSlotId
        // Rejects the literal text "null" as well as null or empty ids.
        if (slotId.isNullOrEmpty() || slotId == "null") {
            MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合Draw信息流激励视频广告(DT_DF)失败: 代码位ID不合法")
            return
        }

        // loadDrawFeedMedia and later show calls need an Activity rather than any Context.
        if (context !is Activity) {
            MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: Context参数异常")
            callLoadFail(40003, "聚合Draw信息流激励视频广告(DT_DF)失败: Context参数异常")
            return
        }

        // Loading stops unless a platform is registered under the "GM" key.
        if (PlatformRegistry.platforms["GM"] as GMPlatform? == null) {
            MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 平台未初始化")
            return
        }

        val networkName = serviceConfig.adnNetworkName ?: ""
        val mediaExtra = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        requestId = (mediaExtra["vortex_request_id"] as String?).orEmpty()
        val requestExtraData = (mediaExtra["vortex_request_extra_data"] as String?).orEmpty()

        MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求信息: NetworkId=$networkName, SlotId=$slotId, VortexRequestId=$requestId, VortexRequestExtraData=$requestExtraData")

        val requestTime = System.currentTimeMillis()
        // With requestInterval 5, the limit is 5000 ms. A second request 3000 ms after the last
        // recorded one for the same network and slot fails with 40004.
        val interval = requestTime - DTVortexVariable.loadSlotRequestTime(networkName, slotId)
        if (interval < (PlatformRegistry.requestInterval * 1000L)) {
            MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 请求时长间隔过短: NetworkId=$networkName, SlotId=$slotId, Interval=$interval")
            callLoadFail(40004, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 请求时长间隔过短")
            return
        }

        MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)开始请求: NetworkId=$networkName, SlotId=$slotId")

        // Recorded before the load starts, so a request that later fails still counts toward the
        // interval.
        DTVortexVariable.insertSlotRequestTime(networkName, slotId)

        drawFeedInstance = VortexDrawFeedInstance(slotId).apply {
            // Passes the upstream code through unchanged, so failures here are not limited to the
            // 4000x codes above.
            insertRequestFailedListener { code, message ->
                MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: Code=$code, Message=$message")
                callLoadFail(code, "聚合Draw信息流激励视频广告(DT_DF)请求失败: Code=$code, Message=$message")
            }
            // Event listeners are registered only after a successful load, so show, click, reward
            // and close events cannot reach the base class for a failed request.
            insertRequestSuccessListener {
                // 请求成功后，注册监听
                insertMediaActionListener()
                MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求成功: MediaId=${drawFeedInstance?.mediaId}, Platform=${drawFeedInstance?.platform}")
                // Client bidding reports the instance's eCPM (0 when missing) with the success.
                // Otherwise success is reported without a price.
                if (isClientBidding()) {
                    this@DTRewardVideoDF.eCPM = drawFeedInstance?.eCPM ?: 0
                    callLoadSuccess(eCPM)
                } else {
                    callLoadSuccess()
                }
                // 通知SDK开始缓存资源
                callAdVideoCache()
            }
        }

        val activity = context as Activity
        // Extra data is sent only when both the platform-level setting and this request's value
        // are non-empty. Otherwise it is reset to null so a value from an earlier load on the
        // shared params is not reused.
        if (!PlatformRegistry.requestExtraData.isNullOrEmpty() && requestExtraData.isNotEmpty()) {
            slotRequestParams.requestExtraData = requestExtraData
        } else {
            slotRequestParams.requestExtraData = null
        }
        drawFeedInstance?.loadDrawFeedMedia(activity, slotRequestParams)
    }

    private fun insertMediaActionListener() {
        drawFeedInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)曝光: MediaId=${drawFeedInstance?.mediaId}")
            callRewardVideoAdShow()
        }
        drawFeedInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)点击: MediaId=${drawFeedInstance?.mediaId}")
            callRewardVideoAdClick()
        }
        drawFeedInstance?.insertMediaRewardListener { rewardVerify ->
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)奖励回调: RewardVerify=$rewardVerify")
            // Only the verify flag comes from the ad; the amount is 0, the name is empty and the
            // custom data is an empty map.
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getAmount(): Float = 0f
                override fun getRewardName(): String = ""
                override fun getCustomData(): MutableMap<String, Any> = mutableMapOf()
                override fun rewardVerify(): Boolean = rewardVerify
            })
        }
        drawFeedInstance?.insertMediaCloseListener {
            // Reports exposure on the draw-feed ad before telling the SDK that the video closed.
            drawFeedInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)关闭")
            callRewardVideoAdClosed()
        }
        // When a status carries "parse_result", a "parse_params" value that is a
        // VortexImproveParams is handed to the RewardVideo media. Every status, with or without
        // that key, is then forwarded through notifyParseResult.
        drawFeedInstance?.insertMediaStatusListener { params ->
            // 解析结果中带有的优化参数交给激励视频处理
            if (params.containsKey("parse_result")) {
                val improveParams = params["parse_params"] as? VortexImproveParams
                improveParams?.let {
                    GMCommonHelper.findMediaGM("RewardVideo")?.setImproveParams(improveParams)
                }
            }
            GMCommonHelper.findMediaGM("RewardVideo")?.notifyParseResult(params)
        }
    }

    /**
     * 当前为客户端竞价
     * @return [Boolean]
     */
    fun isClientBidding(): Boolean {
        // A bidding type of 1 is treated as client bidding; any other value gets the non-bidding
        // success path in load.
        return getBiddingType() == 1
    }

    /**
     * 聚合广告是否准备完毕
     * @return [MediationConstant.AdIsReadyStatus]
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The validity check runs on a background thread while this call blocks for the result.
        val future = loadBackgroundThreadFuture<MediationConstant.AdIsReadyStatus> {
            if (drawFeedInstance != null && drawFeedInstance!!.mediaValidity) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            // A null result, a timeout after 500 ms, or any exception all map to not ready, so the
            // SDK never receives a null status.
            future.get(500, TimeUnit.MILLISECONDS) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.warn(classTarget, "聚合Draw信息流激励视频广告(DT_DF)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        // The base class handles the result first; the draw-feed ad is informed only if an
        // instance exists.
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        drawFeedInstance?.let { ad ->
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=${ad.mediaId}")
            // On a win, the underlying ad gets success data built from the winner price and
            // request id, with the bidding result flag set. On a loss, the ad is handed to
            // MediaBiddingPriceManager under the same request id.
            if (win) {
                ad.mediaAd?.run {
                    val successData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId)
                    successData.setIncludeBiddingResult(true)
                    onBiddingSuccess(successData)
                }
            } else {
                MediaBiddingPriceManager.notifyOrQueue(requestId, ad.mediaAd)
            }
        }
    }

    override fun showAd(activity: Activity) {
        // Switched to the main thread; an invalid or missing instance makes the call return
        // silently without showing anything.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)展示: MediaId=${drawFeedInstance?.mediaId}")
            drawFeedInstance?.run {
                if (mediaValidity) show(activity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)销毁: MediaId=${drawFeedInstance?.mediaId}")
        // Destroys the instance and then drops it, so later calls on this loader become no-ops.
        drawFeedInstance?.destroy()
        drawFeedInstance = null
    }
}

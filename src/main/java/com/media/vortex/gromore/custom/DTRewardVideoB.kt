/*
 * Adapts a VortexRewardVideoInstance to the GroMore custom reward-video loader, so that mediation
 * can load, check, show and settle bids on it. load checks its inputs, creates the instance,
 * registers request listeners and starts the media load with the shared slot parameters. When the
 * request succeeds, the action listeners are attached and load success is reported, carrying a
 * price only under client bidding, followed by the cache callback. isReadyCondition, showAd,
 * receiveBidResult and onDestroy all act on the single rewardVideoInstance field. requestId and
 * eCPM are captured during load and read later when bid results arrive.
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
import com.media.vortex.basic.bridge.type.rewardVideo.VortexRewardVideoInstance
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.gromore.helper.GMCommonHelper
import java.util.concurrent.TimeUnit

/**
 * 聚合激励视频(DT_B)
 */
class DTRewardVideoB : MediationCustomRewardVideoLoader() {

    /**
     * Used as the log tag in every MediaPrivateLogger call in this class.
     */
    private val classTarget: String = DTRewardVideoB::class.java.simpleName
    private var rewardVideoInstance: VortexRewardVideoInstance? = null
    /**
     * Built once per loader on first access; the image sizes are truncated to Int, while the view
     * sizes are passed as they are.
     */
    private val slotRequestParams by lazy {
        SlotRequestParams().apply {
            videoMutePlay = true // 激励视频静音播放
            imageAcceptedWidth = MediaResource.imageWidth().toInt()
            imageAcceptedHeight = MediaResource.imageHeight().toInt()
            viewAcceptedWidth = MediaResource.viewWidth()
            viewAcceptedHeight = MediaResource.viewHeight()
        }
    }
    // vortex_request_id：请求媒体广告的唯一ID(用于竞价回调)
    private var requestId: String = ""
    /**
     * biddingType comes from the base loader; any value other than 1 takes the server-bidding
     * branch on load success.
     */
    val isClientBidding: Boolean get() = biddingType == 1 // 是否是客户端竞价
    // ecpm：媒体广告ecpm
    private var eCPM: Int = 0

    /**
     * Runs the validity check as a background future and waits at most 500 ms. A timeout, an
     * exception or a null result all report not ready.
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        val result = loadBackgroundThreadFuture({
            MediaPrivateLogger.error(classTarget, "ReadyCondition = ${rewardVideoInstance != null}, ${rewardVideoInstance?.mediaValidity}")
            if (rewardVideoInstance != null) {
                // A null mediaValidity counts as invalid.
                val isValid = rewardVideoInstance?.mediaValidity ?: false
                if (isValid) {
                    MediationConstant.AdIsReadyStatus.AD_IS_READY
                } else {
                    MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
                }
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        })
        return try {
            // get with a timeout throws if the check has not finished in 500 ms; the catch below
            // turns that into AD_IS_NOT_READY.
            result.get(500, TimeUnit.MILLISECONDS) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_B)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * The checks run in a fixed order, and each one stops at the first failure via callLoadFail
     * before any instance exists. Codes: 40001 for null arguments, 40002 for a bad slot ID, 40003
     * for both a non-Activity context and a missing platform.
     */
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // 聚合参数是否正常
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_B)请求失败: 参数错误")
            callLoadFail(40001, "聚合激励视频广告(DT_B)请求失败: 参数错误")
            return
        }
        // 代码位是否正常
        val slotId = serviceConfig.adnNetworkSlotId
        // Also rejects the literal text "null", so a slot ID configured as the string "null" fails
        // with 40002.
        if (slotId.isNullOrEmpty() || slotId == "null") {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_B)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合激励视频广告(DT_B)失败: 代码位ID不合法")
            return
        }
        // Activity是否正常
        if (context !is Activity) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_B)请求失败: Context参数异常")
            callLoadFail(40003, "聚合激励视频广告(DT_B)失败: Context参数异常")
            return
        }
        // GM平台是否初始化
        val gmPlatform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (gmPlatform == null) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_B)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合激励视频广告(DT_B)请求失败: 平台未初始化")
            return
        }
        // 开始请求
        val mediaId: String = serviceConfig.adnNetworkName ?: ""
        // A missing vortex_request_id or vortex_request_extra_data key becomes an empty string.
        val mediaExtraMap = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        val vortexRequestId = mediaExtraMap["vortex_request_id"] as String? ?: ""
        val vortexRequestExtraData = mediaExtraMap["vortex_request_extra_data"] as String? ?: ""
        // Kept for receiveBidResult, which passes it to MediaBiddingPriceManager on both win and
        // loss.
        requestId = vortexRequestId
        MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)开始请求: NetworkId=$mediaId, SlotId=$slotId, VortexRequestId=$vortexRequestId, VortexRequestExtraData=$vortexRequestExtraData")
        // Each load replaces the instance held in the field; later callbacks and show calls use
        // the newest one.
        rewardVideoInstance = VortexRewardVideoInstance(slotId)
        rewardVideoInstance?.insertRequestFailedListener { code: Int, message: String ->
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_B)请求失败: Code=$code, Message=$message")
            callLoadFail(code, "聚合激励视频广告(DT_B)请求失败: Code=$code, Message=$message")
        }
        rewardVideoInstance?.insertRequestSuccessListener {
            // Show, click, reward, close and status listeners are attached only after a successful
            // request.
            insertMediaActionListener()
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)请求成功: MediaId=${rewardVideoInstance?.mediaId}, Platform=${rewardVideoInstance?.platform}")
            if (isClientBidding) {
                // 客户端竞价：传递媒体广告的价格给ADN平台
                eCPM = rewardVideoInstance?.eCPM ?: 0
                callLoadSuccess(eCPM)
            } else {
                // 服务端竞价
                callLoadSuccess()
            }
            // Reported after load success on both bidding paths.
            callAdVideoCache() // 标识广告已缓存
        }
        // slotRequestParams is built once per loader and reused on every load. When either
        // extra-data value is empty the extra data is cleared, so no value from an earlier load
        // is sent.
        rewardVideoInstance?.loadRewardVideoMedia(context, slotRequestParams.apply {
            val mediaExtraData = PlatformRegistry.requestExtraData
            if (!mediaExtraData.isNullOrEmpty() && vortexRequestExtraData.isNotEmpty()) {
                requestExtraData = vortexRequestExtraData // 使用当前请求的参数
            } else {
                requestExtraData = null
            }
        })
    }

    /**
     * Destroys the instance and clears the field, so later readiness checks report not ready and
     * showAd does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)销毁: MediaId=${rewardVideoInstance?.mediaId}")
        rewardVideoInstance?.destroy()
        rewardVideoInstance = null
    }

    /**
     * Posts to the main thread and re-checks validity when the post runs; if the ad has become
     * invalid, nothing is shown and no callback fires.
     */
    override fun showAd(activity: Activity) {
        runMainThread { // 在主线程展示
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)展示: MediaId=${rewardVideoInstance?.mediaId}")
            if (rewardVideoInstance != null && rewardVideoInstance?.mediaValidity == true) {
                rewardVideoInstance?.show(activity)
            }
        }
    }

    /**
     * Does nothing beyond the base call when no instance exists. A win builds success data from
     * winnerPrice and requestId, flags it as including the bidding result, and hands it to the
     * media ad. A loss passes requestId and the media ad, which may be null, to notifyOrQueue.
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        if (rewardVideoInstance != null) {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)竞价结果: Win=${win}, WinnerPrice=${winnerPrice}, LoseReason=${loseReason}, Price=${eCPM}, Extra=${extra}, MediaId=${rewardVideoInstance?.mediaId}")
            if (win) {
                rewardVideoInstance?.mediaAd?.let { mediaAdBase ->
                    MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId).apply {
                        this.includeBiddingResult = true
                    }.let {
                        mediaAdBase.onBiddingSuccess(it)
                    }
                }
            } else {
                MediaBiddingPriceManager.notifyOrQueue(requestId, rewardVideoInstance?.mediaAd)
            }
        }
    }

    /**
     * Called from the request-success listener, so these listeners bind to the instance that
     * succeeded.
     */
    private fun insertMediaActionListener() {
        rewardVideoInstance?.insertMediaShowListener { // 曝光回调
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)曝光: MediaId=${rewardVideoInstance?.mediaId}")
            // Extra info is set before the show callback, so it is already in place when the show
            // is reported.
            if (rewardVideoInstance?.mediaExtraParams != null) {
                setMediaExtraInfo(rewardVideoInstance?.mediaExtraParams)
            }
            callRewardVideoAdShow()
        }
        rewardVideoInstance?.insertMediaClickListener { // 点击回调
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)点击: MediaId=${rewardVideoInstance?.mediaId}")
            callRewardVideoAdClick()
        }
        rewardVideoInstance?.insertMediaRewardListener { isVerify -> // 奖励回调
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)奖励回调: RewardVerify=$isVerify")
            // Only the verify flag carries data: the amount is always 0, the name is empty and the
            // custom data map is empty.
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getAmount(): Float = 0f
                override fun getRewardName(): String = ""
                override fun rewardVerify(): Boolean = isVerify
                override fun getCustomData(): MutableMap<String, Any> = mutableMapOf()

            })
        }
        rewardVideoInstance?.insertMediaCloseListener { // 关闭回调
            // Exposure is reported on the media ad when the ad closes, before the close callback.
            rewardVideoInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_B)关闭")
            callRewardVideoAdClosed()
        }
        // When the map holds a parse_result key and parse_params is a VortexImproveParams, those
        // params are set on the GM RewardVideo media first. A value of any other type is skipped
        // by the safe cast. notifyParseResult receives the whole map in every case.
        rewardVideoInstance?.insertMediaStatusListener { paramsMap: HashMap<String, Any> ->
            if (paramsMap.containsKey("parse_result")) {
                val params = paramsMap["parse_params"] as? VortexImproveParams
                if (params != null) {
                    GMCommonHelper.findMediaGM("RewardVideo")?.setImproveParams(params)
                }
            }
            GMCommonHelper.findMediaGM("RewardVideo")?.notifyParseResult(paramsMap)
        }
    }
}

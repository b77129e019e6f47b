/*
 * Serves a draw-feed ad from VortexDrawFeedInstance as a rewarded video through GroMore's custom
 * reward-video loader. load checks its inputs and throttles repeat requests per network and slot
 * through DTVortexVariable. It then builds the instance and waits for its request callbacks; on
 * success it binds the show, click, reward and close listeners and reports load success.
 * isReadyCondition and showAd read the instance's validity, receiveBidResult forwards the bidding
 * outcome tagged with requestId, and onDestroy releases the instance. drawFeedInstance, eCPM and
 * requestId are set during load and read by these later calls, so load must run first.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.drawFeed.VortexDrawFeedInstance
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform
import java.util.concurrent.TimeUnit

/**
 * * Description: 聚合Draw信息流激励视频广告(DT_DF)
 *
 */
class DTVortexDFRewardVideo : MediationCustomRewardVideoLoader() {

    /**
     * Class simple name, used as the tag for every log line.
     */
    private val classTarget = this::class.java.simpleName

    /**
     * 请求参数
     */
    private val slotRequestParams by lazy { SlotRequestParams() }

    /**
     * Media实例对象
     */
    private var drawFeedInstance: VortexDrawFeedInstance? = null

    /**
     * 广告报价价格
     */
    private var eCPM = 0

    /**
     * Vortex请求的唯一ID
     */
    private var requestId: String = ""

    /**
     * Called only from the request-success listener, so these listeners are bound to the instance
     * that actually loaded. Each one maps an instance event onto the matching GroMore callback.
     */
    private fun insertMediaActionListener() {
        drawFeedInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)曝光: MediaId=${drawFeedInstance?.mediaId}")
            callRewardVideoAdShow()
        }
        drawFeedInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)点击: MediaId=${drawFeedInstance?.mediaId}")
            callRewardVideoAdClick()
        }
        // Only the boolean from the instance is passed through as rewardVerify. The reward name,
        // amount and custom data are always empty or zero.
        drawFeedInstance?.insertMediaRewardListener { result ->
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)奖励回调: RewardVerify=$result")
            /* Call reward */
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getRewardName(): String {
                    return ""
                }

                override fun rewardVerify(): Boolean {
                    return result
                }

                override fun getAmount(): Float {
                    return 0F
                }

                override fun getCustomData(): MutableMap<String, Any> {
                    return mutableMapOf()
                }

            })
        }
        // reportExposure is called on the underlying ad before the close is forwarded to GroMore.
        drawFeedInstance?.insertMediaCloseListener {
            /* Report exposure */
            drawFeedInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)关闭")
            callRewardVideoAdClosed()
        }
        /* Ad status listener */
        drawFeedInstance?.insertMediaStatusListener { }
    }

    /**
     * Is client bidding
     * @return Boolean
     */
    fun isClientBidding(): Boolean {
        // Returns true only when biddingType equals 1. Load success carries a price only in that
        // case.
        return biddingType == 1
    }

    override fun isReadyCondition(): AdIsReadyStatus {
        // The validity check runs as a background task. The caller blocks for at most 500 ms
        // waiting for it.
        val future = loadBackgroundThreadFuture {
            return@loadBackgroundThreadFuture if (drawFeedInstance?.mediaValidity == true) {
                AdIsReadyStatus.AD_IS_READY
            } else {
                AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            // A timeout, an interruption or an exception from the task is caught and reported as
            // not ready. A null result is also treated as not ready.
            future.get(500, TimeUnit.MILLISECONDS) ?: AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // Each early exit reports its own failure code and returns before any instance is created
        // or any request time is recorded.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 参数错误")
            callLoadFail(40001, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 参数错误")
            return
        }
        /* Slot id */
        val slotId = serviceConfig.adnNetworkSlotId
        // Also rejects the literal text "null", not just a null or empty id.
        if (slotId.isNullOrEmpty() || slotId == "null") {
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合Draw信息流激励视频广告(DT_DF)失败: 代码位ID不合法")
            return
        }
        /* Context */
        if (context !is Activity) {
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: Context参数异常")
            callLoadFail(40003, "聚合Draw信息流激励视频广告(DT_DF)失败: Context参数异常")
            return
        }
        /* Platform */
        val platform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (platform == null) {
            // Code 40003 is shared with the Context check, so the message is what tells the two
            // cases apart.
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 平台未初始化")
            return
        }
        val mediationName = serviceConfig.adnNetworkName ?: ""
        // mediaExtra is parsed into a map, and the request id and extra data are read from it. A
        // missing key yields an empty string.
        val extra = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        /* Request id */
        requestId = extra["vortex_request_id"] as String? ?: ""
        /* Extra */
        val extraData = extra["vortex_request_extra_data"] as String? ?: ""
        MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求信息: NetworkId=$mediationName, SlotId=$slotId, VortexRequestId=$requestId, VortexRequestExtraData=$extraData")
        val currentTime = System.currentTimeMillis()
        // For example, with requestInterval 3 the window is 3000 ms. If the last request for this
        // network and slot was at 10,000 ms and now is 12,000 ms, the interval is 2000, which is
        // below 3000, so the load fails with 40004.
        val intervalTime = currentTime - DTVortexVariable.loadSlotRequestTime(mediationName, slotId)
        if (intervalTime < PlatformRegistry.requestInterval * 1000L) {
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 请求时长间隔过短: NetworkId=$mediationName, SlotId=$slotId, Interval=$intervalTime")
            callLoadFail(40004, "聚合Draw信息流激励视频广告(DT_DF)请求失败: 请求时长间隔过短")
            return
        }
        MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)开始请求: NetworkId=$mediationName, SlotId=$slotId")
        // The time is recorded before the request is sent. A request that later fails still starts
        // the throttle window for this network and slot.
        DTVortexVariable.insertSlotRequestTime(mediationName, slotId)
        /* Media instance construction */
        drawFeedInstance = VortexDrawFeedInstance(slotId)
        /* Request failed listener */
        drawFeedInstance?.insertRequestFailedListener { code, message ->
            MediaPrivateLogger.error(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求失败: Code=$code, Message=$message")
            // The instance's own error code is passed straight to GroMore instead of one of the
            // 4000x codes.
            callLoadFail(code, "聚合Draw信息流激励视频广告(DT_DF)请求失败: Code=$code, Message=$message")
        }
        /* Request success listener */
        drawFeedInstance?.insertRequestSuccessListener {
            // Listeners are attached only after success. A failed request therefore never produces
            // show or close callbacks.
            insertMediaActionListener()
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)请求成功: MediaId=${drawFeedInstance?.mediaId}, Platform=${drawFeedInstance?.platform}")
            if (isClientBidding()) {
                // Keeps the price for the bidding log in receiveBidResult. A null eCPM becomes 0.
                eCPM = drawFeedInstance?.eCPM ?: 0
                callLoadSuccess(eCPM.toDouble())
            } else {
                // Outside client bidding, no price is reported and GroMore's own pricing applies.
                callLoadSuccess()
            }
            /* Callback caching status */
            callAdVideoCache()
        }
        /* Media request */
        drawFeedInstance?.loadDrawFeedMedia(context, slotRequestParams.also {
            // Request extra data is set only when both the global and the incoming values are
            // non-empty. Otherwise it is cleared on the lazily created params object.
            it.requestExtraData = if (PlatformRegistry.requestExtraData.isNullOrEmpty().not() && extraData.isNotEmpty()) extraData else null
        })
    }

    /**
     * Clearing the reference makes the later readiness checks, shows and bid results find no
     * instance. A destroyed loader therefore reports not ready and shows nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)销毁: MediaId=${drawFeedInstance?.mediaId}")
        /* Media instance destruction */
        drawFeedInstance?.destroy()
        drawFeedInstance = null
    }

    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        // If there is no instance, only super handles the result. On a loss, the ad is handed to
        // MediaBiddingPriceManager.notifyOrQueue with this loader's requestId.
        drawFeedInstance?.let { instance ->
            MediaPrivateLogger.info(
                classTarget,
                "聚合Draw信息流激励视频广告(DT_DF)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=${instance.mediaId}"
            )
            /* Win */
            if (win) {
                // On a win, success data built from winnerPrice and requestId is flagged to
                // include the bidding result and sent to the ad. If mediaAd is null, nothing is
                // reported.
                instance.mediaAd?.let { drawFeedAd ->
                    /* Include bidding data */
                    val vortexBiddingData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId).also { data ->
                        data.includeBiddingResult = true
                    }
                    /* Bidding success callback */
                    drawFeedAd.onBiddingSuccess(vortexBiddingData)
                }
            } else {
                /* Bidding result notification */
                MediaBiddingPriceManager.notifyOrQueue(requestId, instance.mediaAd)
            }
        }
    }

    override fun showAd(activity: Activity) {
        // Showing is posted to the main thread. When the instance is missing or no longer valid,
        // nothing is shown and no callback fires.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合Draw信息流激励视频广告(DT_DF)展示: MediaId=${drawFeedInstance?.mediaId}")
            drawFeedInstance?.let { instance ->
                if (instance.mediaValidity) {
                    instance.show(activity)
                }
            }
        }
    }

}

/*
 * Adapts an interstitial media instance to GroMore's custom reward-video loader, so an
 * interstitial can be served where a reward video is requested. load validates its inputs, limits
 * how often each network and slot pair may request, creates the instance and starts the request;
 * on success it attaches show, click, reward and close listeners that forward to the mediation
 * callbacks, and reports success with a price under client bidding. isReadyCondition, showAd,
 * receiveBidResult and onDestroy all act on the instance, eCPM and requestId that load stores, so
 * until load succeeds they report not ready or do nothing.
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
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.interstitial.VortexInterstitialInstance
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform

import java.util.concurrent.TimeUnit

/**
 * One loader object keeps a single current instance; a later load replaces the field, and only the
 * newest instance is shown, bid on or destroyed.
 */
class DTVortexIRewardVideo: MediationCustomRewardVideoLoader() {

    // 类目标
    private val classTarget = DTVortexIRewardVideo::class.java.simpleName

    // 插屏媒体实例
    private var interstitialInstance: VortexInterstitialInstance? = null

    // 报价价格
    private var eCPM: Int = 0

    // 请求专属参数
    private val slotRequestParams: SlotRequestParams by lazy {
        SlotRequestParams()
    }

    // 请求标识
    private var requestId: String = ""

    /**
     * 插入媒体事件监听
     */
    private fun insertMediaActionListener() {
        // 插入媒体收到展示事件监听
        interstitialInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏激励视频广告(DT_I)曝光: MediaId=${interstitialInstance?.mediaId}"
            )
            // Listeners are attached only after a successful request, so these forwards exist only
            // once the mediation side has been told the load succeeded.
            callRewardVideoAdShow()
        }

        // 插入媒体收到点击事件监听
        interstitialInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏激励视频广告(DT_I)点击: MediaId=${interstitialInstance?.mediaId}"
            )
            callRewardVideoAdClick()
        }

        // 插入媒体收到奖励回调监听
        interstitialInstance?.insertMediaRewardListener { rewardVerify ->
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏激励视频广告(DT_I)奖励回调: RewardVerify=$rewardVerify"
            )
            // Only the verified flag reaches the mediation SDK; the item's reward name, amount and
            // custom data are fixed empty values.
            callRewardVideoRewardVerify(RewardVerifyItem(rewardVerify))
        }

        // 插入媒体收到关闭事件监听
        interstitialInstance?.insertMediaCloseListener {
            // The exposure report on the media ad is made at close time, before the close is
            // logged and forwarded.
            interstitialInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏激励视频广告(DT_I)关闭"
            )
            callRewardVideoAdClosed()
        }

        // 插入媒体的状态监听
        interstitialInstance?.insertMediaStatusListener { }
    }

    /**
     * 是否匹配客户端竞价(竞价类型为1)
     */
    val isClientBidding: Boolean
        get() = getBiddingType() == 1

    /**
     * 广告是否准备好
     * @return 广告的准备好的状态
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The validity check runs on a background thread and the caller waits at most 500 ms for
        // its answer.
        val future = loadBackgroundThreadFuture<MediationConstant.AdIsReadyStatus> {
            if (interstitialInstance?.mediaValidity == true) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            // A null result is treated as not ready, like an invalid or missing instance.
            future.get(500, TimeUnit.MILLISECONDS) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (throwable: Throwable) {
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)渲染异常: ${throwable.message}"
            )
            // A timeout, interruption or failure inside the check lands here, so readiness always
            // resolves to NOT_READY rather than throwing.
            MediaCommonHelper.handleException(throwable)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * 请求广告
     *
     * @param context 上下文
     * @param adSlot 广告对象
     * @param serviceConfig 自定义的广告位配置信息
     */
    override fun load(
        context: Context?,
        adSlot: AdSlot?,
        serviceConfig: MediationCustomServiceConfig?
    ) {
        // Each rejection before the request reports a fixed code through callLoadFail and returns
        // without creating an instance.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求失败: 参数错误"
            )
            callLoadFail(
                40001,
                "聚合插屏激励视频广告(DT_I)请求失败: 参数错误"
            )
            return
        }
        // 获取代码位ID
        val codeId = serviceConfig.adnNetworkSlotId
        // The literal text "null" is rejected as well as a null or empty slot id.
        if (codeId.isNullOrEmpty() || codeId == "null") {
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求失败: 代码位ID不合法"
            )
            callLoadFail(
                40002,
                "聚合插屏激励视频广告(DT_I)失败: 代码位ID不合法"
            )
            return
        }
        // 检查类型
        if (context !is Activity) {
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求失败: Context参数异常"
            )
            callLoadFail(
                40003,
                "聚合插屏激励视频广告(DT_I)失败: Context参数异常"
            )
            return
        }
        // 检查平台初始化
        val platform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (platform == null) {
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求失败: 平台未初始化"
            )
            callLoadFail(
                40003,
                "聚合插屏激励视频广告(DT_I)请求失败: 平台未初始化"
            )
            return
        }
        // 获取GroMore网络标识
        val networkId = serviceConfig.adnNetworkName.let {
            // A missing network name becomes an empty string, so the interval check and the stored
            // request time still use a key.
            if (it.isNullOrEmpty()) "" else it
        }
        val adMediaExtra = DensityConverter.parseMediaExtra(
            adSlot.mediaExtra
        )
        // These values come from the slot's media extra; a missing entry yields an empty string.
        requestId = adMediaExtra["vortex_request_id"] as String? ?: ""
        val vortexRequestExtraData = adMediaExtra["vortex_request_extra_data"] as String? ?: ""
        MediaPrivateLogger.warn(
            classTarget,
            "聚合插屏激励视频广告(DT_I)请求信息: " +
                    "NetworkId=$networkId, SlotId=$codeId, " +
                    "VortexRequestId=${requestId}, " +
                    "VortexRequestExtraData=${vortexRequestExtraData}"
        )
        // 检查请求的时间间隔
        val currentTimeMillis = System.currentTimeMillis()
        val loadSlotRequestTimeInterval =
            currentTimeMillis - DTVortexVariable.loadSlotRequestTime(networkId, codeId)
        // The configured interval is in seconds. Example: with an interval of 3, a request 1200 ms
        // after the last one for the same network and slot gives 1200 < 3000 and fails with 40004.
        if (loadSlotRequestTimeInterval < PlatformRegistry.requestInterval * 1000L) {
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求失败: 请求时长间隔过短: " +
                        "NetworkId=$networkId, SlotId=$codeId, Interval=$loadSlotRequestTimeInterval"
            )
            callLoadFail(
                40004,
                "聚合插屏激励视频广告(DT_I)请求失败: 请求时长间隔过短"
            )
            return
        }
        MediaPrivateLogger.info(
            classTarget,
            "聚合插屏激励视频广告(DT_I)开始请求: NetworkId=$networkId, SlotId=$codeId"
        )
        // 记录请求时间
        DTVortexVariable.insertSlotRequestTime(networkId, codeId)
        // 创建插屏媒体实例
        interstitialInstance = VortexInterstitialInstance(positionId = codeId)
        // 请求失败回调
        interstitialInstance?.insertRequestFailedListener { code, message ->
            MediaPrivateLogger.warn(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求失败: Code=$code, Message=$message"
            )
            // The SDK's own failure code is passed through, unlike the fixed codes used for checks
            // made before the request.
            callLoadFail(
                code,
                "聚合插屏激励视频广告(DT_I)请求失败: Code=$code, Message=$message"
            )
        }
        // 请求成功回调
        interstitialInstance?.insertRequestSuccessListener {
            insertMediaActionListener()
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏激励视频广告(DT_I)请求成功: MediaId=${interstitialInstance?.mediaId}, Platform=${interstitialInstance?.platform}"
            )
            // Only a bidding type of 1 sends a price; eCPM falls back to 0 when the instance is
            // gone, and the stored value is reused in the bid-result log.
            if (this.isClientBidding) {
                eCPM = interstitialInstance?.eCPM ?: 0
                callLoadSuccess(eCPM)
            } else {
                callLoadSuccess()
            }
            // The video is reported as cached right after load success, with no separate caching
            // step.
            callAdVideoCache()
        }
        /**
         * 构建插屏的展示参数
         * "ShowCountdownView": 插屏是否显示计时视图
         */
        val showExtraParams = hashMapOf<String, Any>(
            "ShowCountdownView" to true
        )
        // Show parameters are set before the request so they are already in place when show is
        // later called.
        interstitialInstance?.insertShowExtraParams(showExtraParams)
        // 请求插屏媒体
        interstitialInstance?.loadInterstitialMedia(
            activity = context,
            slotRequestParams = slotRequestParams.apply {
                // The lazy params object is shared by every load on this loader. When this
                // condition fails, requestExtraData is cleared for this load.
                val appExtraDataField = PlatformRegistry.requestExtraData
                // Both the platform-wide field and this request's extra data must be non-empty;
                // for example, a set platform field with an empty request value clears
                // requestExtraData.
                if (!appExtraDataField.isNullOrEmpty() && vortexRequestExtraData.isNotEmpty()) {
                    this.requestExtraData = vortexRequestExtraData
                } else {
                    this.requestExtraData = null
                }
            }
        )
    }

    /**
     * 广告销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(
            classTarget,
            "聚合插屏激励视频广告(DT_I)销毁: MediaId=${interstitialInstance?.mediaId}"
        )
        interstitialInstance?.destroy()
        // After clearing, readiness reports not ready, showAd does nothing and bid results are
        // ignored until the next load.
        interstitialInstance = null
    }

    /**
     * 向SDK返回三方平台的竞价结果
     *
     * @param win         竞价的结果
     * @param winnerPrice 竞价胜出的价格
     * @param loseReason  竞价失败的原因
     * @param extra       其他参数
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        // Without an instance nothing reaches the media ad, though the superclass has already
        // received the result.
        val interstitialInstance = this.interstitialInstance ?: return
        MediaPrivateLogger.info(
            classTarget,
            "聚合插屏激励视频广告(DT_I)竞价结果: " +
                    "Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, " +
                    "Price=$eCPM, Extra=$extra, MediaId=${interstitialInstance.mediaId}"
        )
        // A loss hands the request id and media ad to the price manager, even when the media ad is
        // null.
        if (win) {
            val mediaAd = interstitialInstance.mediaAd
            if (mediaAd != null) {
                // The win notice carries the winning price from the auction rather than the eCPM
                // this loader reported.
                val biddingSuccessData = MediaBiddingPriceManager.createSuccessData(
                    ecpm = winnerPrice,
                    requestId = requestId
                ).apply {
                    includeBiddingResult = true
                }
                mediaAd.onBiddingSuccess(biddingSuccessData)
            }
        } else {
            // 通知竞价失败
            MediaBiddingPriceManager.notifyOrQueue(
                requestId,
                interstitialInstance.mediaAd
            )
        }
    }

    /**
     * 展示插屏媒体广告
     */
    override fun showAd(activity: Activity) {
        // The show runs on the main thread whatever thread calls showAd.
        runMainThread {
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏激励视频广告(DT_I)展示: MediaId=${interstitialInstance?.mediaId}"
            )
            // An invalid or missing instance is skipped silently, with no show or failure
            // callback.
            if (interstitialInstance?.mediaValidity == true) {
                interstitialInstance?.show(activity)
            }
        }
    }
}

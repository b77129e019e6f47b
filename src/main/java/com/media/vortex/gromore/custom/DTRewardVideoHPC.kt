/*
 * Wraps a Vortex rewarded-video ad as a custom GroMore mediation loader. load checks the context,
 * slot, config, Activity and the registered GM platform, and reports each failure through
 * callLoadFail. It then builds a VortexRewardVideoInstance, attaches its failure and success
 * listeners, and starts the request. On success it registers the show, click, close, reward and
 * status listeners and reports the load, passing a price only under client bidding.
 * isReadyCondition, showAd, receiveBidResult and onDestroy all read the single rewardVideoInstance
 * field, so they do nothing useful until load has created it, and nothing after onDestroy clears
 * it.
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
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.bridge.type.rewardVideo.VortexRewardVideoInstance
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.gromore.helper.GMCommonHelper
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 *
 * gromore聚合激励视频广告
 *
 * 使用注意：
 *   1、请求时传入的上下文一定是activity对象，否则请求失败
 *
 */
public class DTRewardVideoHPC : MediationCustomRewardVideoLoader() {
    
    /**
     * Set only on a successful client-bidding load, from the instance's eCPM, or 0 when that is
     * null. receiveBidResult reads it only for logging.
     */
    private var eCPM: Int = 0

    private val classTarget = DTRewardVideoHPC::class.java.simpleName
    
    /**
     * 具体广告实例
     **/
    private var rewardVideoInstance: VortexRewardVideoInstance? = null
    /**
     * Read from the media extra key vortex_request_id, or empty when the key is missing.
     * receiveBidResult uses it to tie bidding notifications to this request.
     */
    private var requestId:String = ""
    // 拉取广告所使用的参数封装类
    private val slotRequestParams: SlotRequestParams by lazy {
        // Lazy, so it is built once per loader on the first load and then reused by later loads.
        // That reuse is why load writes requestExtraData on every call, including clearing it to
        // null.
        SlotRequestParams().apply {
            // 配置广告素材播放是否静音(true 静音播放；false 非静音播放)
            videoMutePlay = true

            // 设置实际接受的素材和视图大小
            imageAcceptedWidth = MediaResource.imageWidth().toInt()
            imageAcceptedHeight = MediaResource.imageHeight().toInt()
            viewAcceptedWidth = MediaResource.viewWidth()
            viewAcceptedHeight = MediaResource.viewHeight()
        }
    }
    
    /**
     * 请求广告
     * */
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // 参数校验
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: 参数错误")
            callLoadFail(
                40001,
                "聚合激励视频广告(DT_HPC)请求失败: 参数错误"
            )
            return
        }
        // 获取参数
        val adnSlotId = serviceConfig.adnNetworkSlotId
        // 参数校验
        if (adnSlotId.isNullOrEmpty() || adnSlotId == "null") {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: 代码位ID不合法")
            callLoadFail(
                40002,
                "聚合激励视频广告(DT_HPC)失败: 代码位ID不合法"
            )
            return
        }
        // 获取上下文
        val contextActivity = context as? Activity
        // The safe cast gives null for any Context that is not an Activity, such as an Application
        // context, and the request stops here.
        if (contextActivity == null) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: Context参数异常")
            callLoadFail(
                40003,
                "聚合激励视频广告(DT_HPC)失败: Context参数异常"
            )
            return
        }
        // 检查依赖的平台
        val dependPlatform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (dependPlatform == null) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: 平台未初始化")
            callLoadFail(
                40003,
                "聚合激励视频广告(DT_HPC)请求失败: 平台未初始化"
            )
            return
        }
        // 解析参数
        var adNetworkId = serviceConfig.adnNetworkName ?: ""
        // Both values fall back to an empty string when their key is absent from the parsed media
        // extra.
        val localExtra = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        this.requestId = localExtra["vortex_request_id"] as String? ?: ""
        val vortexRequestExtraData = localExtra["vortex_request_extra_data"] as String? ?: ""
        MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)开始请求: NetworkId=${adNetworkId}, SlotId=${adnSlotId}, VortexRequestId=${this.requestId}, VortexRequestExtraData=$vortexRequestExtraData")
        // 初始化实例
        this.rewardVideoInstance = VortexRewardVideoInstance(adnSlotId)
        // The listeners are attached before loadRewardVideoMedia is called at the end of this
        // block, so no result of the request can arrive before a listener exists.
        this.rewardVideoInstance?.apply {
            // 失败
            this.insertRequestFailedListener { code, message ->
                MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: Code=$code, Message=$message")
                // A failure reported by the instance passes on the instance's own code, not one of
                // the 4000x codes used by the checks above.
                callLoadFail(
                    code,
                    "聚合激励视频广告(DT_HPC)请求失败: Code=$code, Message=${message}"
                )
            }
            // 成功
            this.insertRequestSuccessListener {
                // 内部监听
                insertMediaActionListener()
                MediaPrivateLogger.info(
                    classTarget,
                    "聚合激励视频广告(DT_HPC)请求成功: MediaId=${rewardVideoInstance?.mediaId}, Platform=${rewardVideoInstance?.platform}"
                )
                // Under client bidding the instance's eCPM goes up as the price; for example, a
                // null eCPM becomes 0 and is reported as 0.0. Waterfall requests report success
                // with no price.
                if (isClientBidding()) {
                    this@DTRewardVideoHPC.eCPM = rewardVideoInstance?.eCPM ?: 0
                    callLoadSuccess(this@DTRewardVideoHPC.eCPM.toDouble())
                } else {
                    callLoadSuccess()
                }
                // The cache callback is sent right after the load success, so GroMore treats the
                // video as ready as soon as it loads.
                callAdVideoCache()
            }
            // load
            val slotRequestParams = this@DTRewardVideoHPC.slotRequestParams
            // 透传参数
            val requestExtraData = PlatformRegistry.requestExtraData
            // The per-request extra data is forwarded only when both the global PlatformRegistry
            // value and this request's value are non-empty. Otherwise the field is cleared so that
            // the shared params object does not carry a value left over from an earlier load.
            if (!requestExtraData.isNullOrEmpty() && vortexRequestExtraData.isNotEmpty()) {
                slotRequestParams.requestExtraData = vortexRequestExtraData
            } else {
                slotRequestParams.requestExtraData = null
            }
            loadRewardVideoMedia(contextActivity, slotRequestParams)
        }
    }

    /**
     * Called only from the success listener, so these listeners are attached only after the ad has
     * loaded. Each one forwards a Vortex event to the matching GroMore callback.
     */
    private fun insertMediaActionListener() {
        // 曝光
        this.rewardVideoInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)曝光: MediaId=${rewardVideoInstance?.mediaId}")
            // 填充额外信息
            if (this@DTRewardVideoHPC.rewardVideoInstance?.mediaExtraParams != null) {
                setMediaExtraInfo(this@DTRewardVideoHPC.rewardVideoInstance?.mediaExtraParams)
            }
            // 回调
            this.callRewardVideoAdShow()
        }
        // 点击
        this.rewardVideoInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)点击: MediaId=${rewardVideoInstance?.mediaId}")
            this.callRewardVideoAdClick()
        }
        // 关闭回调
        this.rewardVideoInstance?.insertMediaCloseListener {
            // 上报曝光
            this.rewardVideoInstance?.mediaAd?.reportExposure()

            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)关闭")
            callRewardVideoAdClosed()
        }
        // 激励回调
        this.rewardVideoInstance?.insertMediaRewardListener {rewardVerify ->
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)奖励回调: RewardVerify=$rewardVerify")
            // 内部回调
            this.callRewardVideoRewardVerify(
                object : MediationRewardItem {
                    // The reward item has no amount, no name and empty custom data; only the
                    // verify flag from Vortex carries information.
                    override fun getAmount(): Float {
                        return 0F
                    }

                    override fun getRewardName(): String {
                        return ""
                    }

                    override fun getCustomData(): Map<String, Any> {
                        return LinkedHashMap()
                    }

                    override fun rewardVerify(): Boolean {
                        return rewardVerify
                    }
                }
            )
        }
        // 原素材回传
        this.rewardVideoInstance?.insertMediaStatusListener { params ->
            // 解析状态
            if (params.containsKey("parse_result")) {
                // parse_params is read only when parse_result is present. A value that is not a
                // VortexImproveParams is dropped by the safe cast.
                val improveParams = params["parse_params"] as? VortexImproveParams
                improveParams?.apply {
                    // If findMediaGM finds nothing, both this call and the notifyParseResult call
                    // below are skipped without error.
                    GMCommonHelper.findMediaGM("RewardVideo")?.setImproveParams(this)
                }
            }
            // 回调自有
            GMCommonHelper.findMediaGM("RewardVideo")?.notifyParseResult(params)
        }
    }
    
    
    /**
     * true： 开启了客户端bidding 请求；需要eCPM传递给媒介广告；无bidding 头的请求，按瀑布流流程继续走即可
     * */
    public fun isClientBidding(): Boolean {
        // Any biddingType other than 1 is handled as the waterfall path.
        return biddingType == 1
    }

    override fun isReadyCondition(): AdIsReadyStatus {
        // 在后台线程判断，最多等待500毫秒
        val future = loadBackgroundThreadFuture {
            MediaPrivateLogger.error(classTarget, "ReadyCondition = ${this.rewardVideoInstance != null}, ${this.rewardVideoInstance?.mediaValidity}")
            // The ad counts as ready only when an instance exists and mediaValidity is exactly
            // true; a null validity counts as not ready.
            if (rewardVideoInstance != null && rewardVideoInstance?.mediaValidity == true) {
                AdIsReadyStatus.AD_IS_READY
            } else {
                AdIsReadyStatus.AD_IS_NOT_READY
            }
        }

        // The wait is capped at 500 ms. A timeout, an interruption or any exception is caught and
        // reported as not ready, and so is a null result.
        return try {
            future.get(500, TimeUnit.MILLISECONDS) ?: AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.error(
                classTarget,
                "聚合激励视频广告(DT_HPC)渲染异常: ${e.message}"
            )
            MediaCommonHelper.handleException(e)
            AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * The instance is destroyed and then nulled, so later calls to showAd, isReadyCondition or
     * receiveBidResult find no instance and do nothing or report not ready.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)销毁: MediaId=${rewardVideoInstance?.mediaId}")
        rewardVideoInstance?.destroy()
        rewardVideoInstance = null
    }

    override fun receiveBidResult(
        isWin: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extras: Map<String, Any>?
    ) {
        super.receiveBidResult(isWin, winnerPrice, loseReason, extras)
        // The whole bid result is ignored when no instance exists.
        rewardVideoInstance?.apply {
            MediaPrivateLogger.info(
                classTarget,
                "聚合激励视频广告(DT_HPC)竞价结果: Win=$isWin, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=${this@DTRewardVideoHPC.eCPM}, Extra=$extras, MediaId=$mediaId"
            )
            // 透传 竞胜价格
            if (isWin) {
                // On a win, the winner price and requestId are wrapped in success data with
                // includeBiddingResult set and handed straight to the media ad.
                mediaAd?.apply {
                    val successParams = MediaBiddingPriceManager.createSuccessData(
                        winnerPrice,
                        this@DTRewardVideoHPC.requestId
                    )
                    successParams.includeBiddingResult = true
                    onBiddingSuccess(successParams)
                }
            } else {
                // On a loss, notifyOrQueue receives the requestId and the media ad, which may be
                // null.
                MediaBiddingPriceManager.notifyOrQueue(this@DTRewardVideoHPC.requestId, mediaAd)
            }
        }
    }

    override fun showAd(activity: Activity) {
        // The show runs on the main thread, and validity is checked again there. An ad that is not
        // valid is quietly not shown, and no callback is sent.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)展示: MediaId=${rewardVideoInstance?.mediaId}")
            if (this@DTRewardVideoHPC.rewardVideoInstance != null &&
                this@DTRewardVideoHPC.rewardVideoInstance?.mediaValidity == true
            ) {
                this@DTRewardVideoHPC.rewardVideoInstance?.show(activity)
            }
        }
    }
}

/*
 * Wraps a VortexRewardVideoInstance so it can act as a GroMore custom reward-video loader. load
 * checks its inputs, creates the instance and registers request listeners, then starts loading.
 * Only a successful load registers the show, click, reward and close listeners and reports load
 * success and caching to the mediation side. isReadyCondition, showAd, receiveBidResult and
 * onDestroy all work on the same rewardVideoInstance field, so they do nothing before load has set
 * it or after onDestroy clears it. The requestId that load parses is reused when bid results are
 * reported.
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
import com.media.vortex.basic.bridge.type.rewardVideo.VortexRewardVideoInstance
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger

import java.util.concurrent.TimeUnit

/**
 * 聚合激励视频广告
 */
class DTVortexRewardVideo : MediationCustomRewardVideoLoader() {

    private val classTarget = DTVortexRewardVideo::class.java.simpleName
    /**
     * Null until load runs and again after onDestroy; each call to load replaces it with a new
     * instance.
     */
    private var rewardVideoInstance: VortexRewardVideoInstance? = null

    // 填充请求参数
    private val slotRequestParams: SlotRequestParams by lazy {
        // Created once and reused across loads; load overwrites its requestExtraData every time,
        // so values from an earlier request do not carry over.
        SlotRequestParams()
    }

    // 请求标识
    private var requestId = ""

    // ECPM
    private var eCPM = 0

    // 是否是客户端竞价
    val isClientBidding: Boolean get() = this.getBiddingType() == 1

    /**
     * 插入行动监听
     */
    private fun insertMediaActionListener() {
        // Media extra info is set only when the instance has extra params, and it is set before
        // callRewardVideoAdShow reports the show.
        rewardVideoInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)曝光: MediaId=${rewardVideoInstance?.mediaId}")
            if (rewardVideoInstance?.mediaExtraParams != null) {
                this.setMediaExtraInfo(rewardVideoInstance?.mediaExtraParams)
            }
            this.callRewardVideoAdShow()
        }
        rewardVideoInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)点击: MediaId=${rewardVideoInstance?.mediaId}")
            this.callRewardVideoAdClick()
        }
        // The reward item sent upstream carries only the verify flag. Its name is empty, its
        // amount is 0 and its custom data is an empty map.
        rewardVideoInstance?.insertMediaRewardListener { rewardVerify: Boolean ->
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)奖励回调: RewardVerify=$rewardVerify")
            this.callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun rewardVerify(): Boolean {
                    return rewardVerify
                }

                override fun getRewardName(): String {
                    return ""
                }

                override fun getAmount(): Float {
                    return 0f
                }

                override fun getCustomData(): MutableMap<String, Any> {
                    return mutableMapOf()
                }
            })
        }
        rewardVideoInstance?.insertMediaCloseListener {
            // 主动获取曝光上报
            rewardVideoInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)关闭")
            this.callRewardVideoAdClosed()
        }
        rewardVideoInstance?.insertMediaStatusListener { }
    }

    /**
     * 判断广告可用状态
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The check runs as a background-thread future. It returns ready only when an instance
        // exists and its mediaValidity is true.
        val future = loadBackgroundThreadFuture {
            MediaPrivateLogger.error(classTarget, "ReadyCondition = ${rewardVideoInstance != null}, ${rewardVideoInstance?.mediaValidity}")
            if (rewardVideoInstance != null && rewardVideoInstance?.mediaValidity == true) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY

        }
        return try {
            // Waits at most 500 ms. A timeout, interruption or failure falls into the catch, and a
            // null result also maps to not ready, so the caller always gets a status.
            future.get(500, TimeUnit.MILLISECONDS) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (throwable: Throwable) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)渲染异常: ${throwable.message}")
            MediaCommonHelper.handleException(throwable)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * 开始请求
     */
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // The checks run in order and stop at the first failure: missing arguments give 40001, a
        // bad slot id gives 40002, and a non-Activity context gives 40003.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: 参数错误")
            this.callLoadFail(40001, "聚合激励视频广告(DT_HPC)请求失败: 参数错误")
            return
        }

        // 解析代码位
        val adnNetworkSlotId = serviceConfig.adnNetworkSlotId
        // The literal text "null" is rejected along with null and empty ids.
        if (adnNetworkSlotId.isNullOrEmpty() || "null" == adnNetworkSlotId) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: 代码位ID不合法")
            this.callLoadFail(40002, "聚合激励视频广告(DT_HPC)失败: 代码位ID不合法")
            return
        }
        if (context !is Activity) {
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: Context参数异常")
            this.callLoadFail(40003, "聚合激励视频广告(DT_HPC)失败: Context参数异常")
            return
        }

        // 校验平台是否已初始化
        if (PlatformRegistry.platforms["GM"] == null) {
            // This uses the same code 40003 as the Context check, so only the message tells the
            // two apart.
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: 平台未初始化")
            this.callLoadFail(40003, "聚合激励视频广告(DT_HPC)请求失败: 平台未初始化")
            return
        }

        // 获取当前网络参数
        val adnNetworkName = serviceConfig.adnNetworkName ?: ""

        // 解析扩展数据
        var requestExtraData: String
        // Missing keys default to "". requestId is kept in the field because receiveBidResult
        // needs it later.
        DensityConverter.parseMediaExtra(adSlot.mediaExtra).apply {
            requestId = this["vortex_request_id"] as String? ?: ""
            requestExtraData = this["vortex_request_extra_data"] as String? ?: ""
        }

        // 开始加载
        MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)开始请求: NetworkId=$adnNetworkName, SlotId=$adnNetworkSlotId, VortexRequestId=$requestId, VortexRequestExtraData=$requestExtraData")

        // 加载广告实例
        rewardVideoInstance = VortexRewardVideoInstance(adnNetworkSlotId)
        // The error code from the instance is passed to callLoadFail unchanged.
        rewardVideoInstance?.insertRequestFailedListener { errorCode: Int, errorMsg: String ->
            MediaPrivateLogger.error(classTarget, "聚合激励视频广告(DT_HPC)请求失败: Code=$errorCode, Message=$errorMsg")
            this.callLoadFail(errorCode, "聚合激励视频广告(DT_HPC)请求失败: Code=$errorCode, Message=$errorMsg")
        }
        // The action listeners are registered here, so the callbacks only exist for a successfully
        // loaded ad.
        rewardVideoInstance?.insertRequestSuccessListener {
            // 插入行动监听
            this.insertMediaActionListener()

            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)请求成功: MediaId=${rewardVideoInstance?.mediaId}, Platform=${rewardVideoInstance?.platform}")
            // 处理客户端竞价
            if (isClientBidding) {
                // For client bidding (getBiddingType() == 1), the instance eCPM, or 0 when it is
                // null, goes with the success. For example, an eCPM of 350 gives
                // callLoadSuccess(350). Other bidding types report success with no price.
                eCPM = rewardVideoInstance?.eCPM ?: 0
                this.callLoadSuccess(eCPM)
            } else {
                this.callLoadSuccess()
            }
            // Caching is reported right after load success, without a separate cache callback from
            // the instance.
            this.callAdVideoCache()
        }
        rewardVideoInstance?.loadRewardVideoMedia(
            context, slotRequestParams.apply {
                // Extra data is sent only when both the registry-wide requestExtraData and the
                // per-request value are non-empty. For example, registry "x" with request "" sends
                // null.
                if (PlatformRegistry.requestExtraData.isNullOrEmpty().not() && requestExtraData.isNotEmpty()) {
                    this.requestExtraData = requestExtraData
                } else {
                    this.requestExtraData = null
                }
            }
        )
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // Clearing the field after destroy makes the later ready, show and bid calls find no
        // instance.
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)销毁: MediaId=${rewardVideoInstance?.mediaId}")
        rewardVideoInstance?.destroy()
        rewardVideoInstance = null
    }

    /**
     * 收取竞价结果
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        rewardVideoInstance?.apply {
            // The logged Price is the stored eCPM, which stays 0 unless client bidding set it.
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=$mediaId")
            if (win) {
                mediaAd?.apply {
                    // On a win, success data is built from the winning price and requestId, marked
                    // to include the bidding result, and passed to the ad's onBiddingSuccess.
                    val bidData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId).apply {
                        this.setIncludeBiddingResult(true)
                    }
                    this.onBiddingSuccess(bidData)
                }
            } else {
                // On a loss, the requestId and the ad are handed to
                // MediaBiddingPriceManager.notifyOrQueue.
                MediaBiddingPriceManager.notifyOrQueue(requestId, mediaAd)
            }
        }
    }

    /**
     * 展示方法
     */
    override fun showAd(activity: Activity) {
        // The work is posted to the main thread. A missing or invalid instance means nothing is
        // shown and no callback fires.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合激励视频广告(DT_HPC)展示: MediaId=${rewardVideoInstance?.mediaId}")
            if (this.rewardVideoInstance == null) return@runMainThread
            rewardVideoInstance?.apply {
                if (this.mediaValidity) {
                    this.show(activity)
                }
            }
        }
    }
}

/*
 * Adapts a VortexFlowInstance to the mediation SDK's custom reward-video loader. load checks its
 * inputs and enforces a minimum interval between requests per network and slot, then builds a flow
 * instance whose success listener registers the show, click, reward, close and status listeners
 * and reports load success. isReadyCondition, showAd, receiveBidResult and onDestroy all work on
 * the same flowInstance field, so they only do anything after load has created it, and onDestroy
 * clears it again. The requestId taken in load is reused when bid results are reported.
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
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.gromore.helper.GMCommonHelper
import java.util.concurrent.TimeUnit

class DTRewardVideoF : MediationCustomRewardVideoLoader() {

    /**
     * Set only when a client-bidding load succeeds; otherwise it stays 0 and is only logged in
     * receiveBidResult.
     */
    private var eCPM = 0
    private val classTarget = DTRewardVideoF::class.java.simpleName

    private var flowInstance: VortexFlowInstance? = null

    /**
     * Built once per loader; each load call then overwrites requestExtraData on this same object,
     * either with a value or with null.
     */
    private val slotRequestParams by lazy {
        val params = SlotRequestParams()
        params.videoMutePlay = true
        params.splashFullScreenShow = true
        params.splashViewAcceptedWidth = DensityConverter.toPx(MediaResource.viewWidth()).toFloat()
        params.splashViewAcceptedHeight = DensityConverter.toPx(MediaResource.viewHeight()).toFloat()
        params
    }

    /**
     * Read from the slot's media extra in load and used in receiveBidResult to match the bid
     * outcome to its request; it stays empty when the extra has no vortex_request_id.
     */
    private var requestId = ""

    /**
     * Called only from the request success listener, so the listeners attach to the instance that
     * actually loaded.
     */
    private fun insertMediaActionListener() {
        flowInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)曝光: MediaId=${flowInstance?.mediaId}")
            callRewardVideoAdShow()
        }
        flowInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)点击: MediaId=${flowInstance?.mediaId}")
            callRewardVideoAdClick()
        }
        flowInstance?.insertMediaRewardListener { rewardVerify ->
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)奖励回调: RewardVerify=$rewardVerify")
            // Reward name, amount and custom data are fixed blanks; only the verification flag is
            // passed through from the flow.
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getRewardName(): String = ""
                override fun getAmount(): Float = 0f
                override fun rewardVerify(): Boolean = rewardVerify
                override fun getCustomData(): MutableMap<String, Any> = mutableMapOf()
            })
        }
        flowInstance?.insertMediaCloseListener {
            // The media ad's exposure is reported at close time, before the mediation close
            // callback fires.
            flowInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)关闭")
            callRewardVideoAdClosed()
        }
        // When the status map has a parse_result key, a VortexImproveParams under parse_params
        // goes to the RewardVideo GM media first. Every status map is then forwarded via
        // notifyParseResult, and both steps are skipped if findMediaGM returns null.
        flowInstance?.insertMediaStatusListener { statusValue ->
            if (statusValue.containsKey("parse_result")) {
                (statusValue["parse_params"] as? VortexImproveParams)?.let {
                    GMCommonHelper.findMediaGM("RewardVideo")?.setImproveParams(it)
                }
            }
            GMCommonHelper.findMediaGM("RewardVideo")?.notifyParseResult(statusValue)
        }
    }

    /**
     * biddingType comes from the base loader; a value of 1 makes load success carry the flow's
     * price.
     */
    fun isClientBidding(): Boolean {
        return biddingType == 1
    }

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The validity check runs on a background future, and the caller waits for it for at most
        // 500 ms.
        val future = loadBackgroundThreadFuture {
            return@loadBackgroundThreadFuture if (flowInstance?.mediaValidity == true) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        // A timeout, an exception or a null result all become AD_IS_NOT_READY, so a check that
        // takes 600 ms reports not ready.
        return try {
            future.get(500, TimeUnit.MILLISECONDS)
                ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.error(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(
        context: Context?,
        adSlot: AdSlot?,
        serviceConfig: MediationCustomServiceConfig?
    ) {
        // The checks run in order, and each one fails with its own code from 91001 to 91004 and
        // returns before any request is made.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 参数错误")
            callLoadFail(91001, "聚合信息流激励视频广告(DT_Y/DT_C)请求参数异常")
            return
        }
        val slotId = serviceConfig.adnNetworkSlotId
        if (slotId.isNullOrEmpty()) {
            MediaPrivateLogger.error(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 代码位ID不合法")
            callLoadFail(91002, "聚合信息流激励视频广告(DT_Y/DT_C)代码位ID异常")
            return
        }
        if (context !is Activity) {
            callLoadFail(91003, "聚合信息流激励视频广告(DT_Y/DT_C)Context参数异常")
            return
        }
        val gmPlatform = (PlatformRegistry.platforms["GM"] as GMPlatform?)
        if (gmPlatform == null) {
            MediaPrivateLogger.error(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 平台未初始化")
            callLoadFail(91004, "聚合信息流激励视频广告(DT_Y/DT_C)平台初始化异常")
            return
        }

        // A null network name becomes an empty string, so the throttle key can still be formed.
        val networkId = serviceConfig.adnNetworkName.let { it ?: "" }
        val extraMap = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        // Both extras fall back to an empty string when their key is missing.
        requestId = let {
            extraMap["vortex_request_id"] as String?
        } ?: ""
        val requestExtraData = let {
            extraMap["vortex_request_extra_data"] as String?
        } ?: ""

        MediaPrivateLogger.error(
            classTarget,
            "聚合信息流激励视频广告(DT_Y/DT_C)请求信息: NetworkId=$networkId, SlotId=$slotId, VortexRequestId=$requestId, VortexRequestExtraData=$requestExtraData"
        )

        val currentRequestTime = System.currentTimeMillis()

        // The time since the last recorded request for this network and slot must be at least
        // requestInterval seconds. For example, with an interval of 5 and a last request 3000 ms
        // ago, 3000 < 5000, so the load fails with 91005.
        if (currentRequestTime - DTVortexVariable.loadSlotRequestTime(
                networkId,
                slotId
            ) < PlatformRegistry.requestInterval * 1000L
        ) {
            MediaPrivateLogger.error(
                classTarget,
                "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 请求时长间隔过短: NetworkId=$networkId, SlotId=$slotId"
            )
            callLoadFail(91005, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 请求时长间隔过短")
            return
        }
        MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求: NetworkId=$networkId, SlotId=$slotId")
        // The timestamp is stored only after the check passes, so rejected calls do not extend the
        // waiting window.
        DTVortexVariable.insertSlotRequestTime(networkId, slotId)
        // The failure listener is attached while the instance is built, and it passes the flow's
        // own code straight to callLoadFail.
        flowInstance = VortexFlowInstance(slotId).apply {
            insertRequestFailedListener { code: Int, message: String ->
                MediaPrivateLogger.error(
                    classTarget,
                    "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: Code=$code, Message=$message"
                )
                callLoadFail(
                    code, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: Code=$code, Message=$message"
                )
            }
        }
        // The order on success is: action listeners first, then load success, then the
        // video-cached callback.
        flowInstance?.insertRequestSuccessListener {
            insertMediaActionListener()
            MediaPrivateLogger.info(
                classTarget,
                "聚合信息流激励视频广告(DT_Y/DT_C)请求成功: MediaId=${flowInstance?.mediaId}, Platform=${flowInstance?.platform}"
            )
            if (isClientBidding()) {
                // A null eCPM from the flow is reported as 0.
                eCPM = flowInstance?.eCPM ?: 0
                callLoadSuccess(eCPM.toDouble())
            } else {
                callLoadSuccess()
            }
            callAdVideoCache()
        }
        flowInstance?.loadFlowMedia(
            context, slotRequestParams.apply {
                // Extra data is forwarded only when both the platform config and this request
                // carry non-empty extra data. Otherwise it is set to null, so a value from an
                // earlier load on the shared params does not remain.
                val configExtraData = PlatformRegistry.requestExtraData
                if (configExtraData.isNullOrEmpty().not() && requestExtraData.isNotEmpty()) {
                    this.requestExtraData = requestExtraData
                } else {
                    this.requestExtraData = null
                }
            }
        )
    }

    /**
     * Once the field is null, isReadyCondition reports not ready and showAd returns without
     * showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)销毁: MediaId=${flowInstance?.mediaId}")
        flowInstance?.destroy()
        flowInstance = null
    }


    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        // No result is reported when no flow instance exists.
        flowInstance?.let {
            MediaPrivateLogger.info(
                classTarget,
                "聚合信息流激励视频广告(DT_Y/DT_C)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=${it.mediaId}"
            )
            // On a win, success data built from winnerPrice and requestId is flagged with
            // includeBiddingResult. On a loss, the media ad is handed to MediaBiddingPriceManager
            // under the same requestId.
            if (win) {
                it.mediaAd?.apply {
                    onBiddingSuccess(
                        MediaBiddingPriceManager.createSuccessData(
                            winnerPrice,
                            requestId
                        ).apply {
                            includeBiddingResult = true
                        }
                    )
                }
            } else {
                MediaBiddingPriceManager.notifyOrQueue(requestId, it.mediaAd)
            }
        }
    }


    override fun showAd(activity: Activity) {
        // Showing happens on the main thread and is skipped when the instance is missing or
        // reports mediaValidity as false.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)展示: MediaId=${flowInstance?.mediaId}")
            if (flowInstance == null || flowInstance?.mediaValidity == false) return@runMainThread
            flowInstance?.show(activity)
        }
    }
}

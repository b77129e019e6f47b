/*
 * Adapts a Vortex flow reward-video ad into GroMore's custom reward-video loader. load validates
 * its inputs, throttles repeat requests per network and slot, then creates a VortexFlowInstance
 * and asks it to load. On request success it attaches the ad-event listeners, reports load success
 * and signals that the video is cached. The flowInstance field is shared state that
 * isReadyCondition, showAd, receiveBidResult and onDestroy all read, so each of them does nothing
 * useful until a load has succeeded. onDestroy destroys the instance and clears it.
 */
package com.youth.media.gromore.custom.dt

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
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.custom.DTVortexVariable
import com.media.vortex.gromore.GMPlatform
import java.util.concurrent.TimeUnit

// 聚合信息流激励视频广告(DT_Y/DT_C)
internal class DTMobRewardVideo : MediationCustomRewardVideoLoader() {

    // 类标识
    private val classTarget: String = this::class.java.simpleName

    // 请求ID
    private var requestId: String = ""

    // 客户端竞价的eCPM
    private var eCPM: Int = 0

    // 激励视频
    private var flowInstance: VortexFlowInstance? = null

    // 请求参数
    private val slotRequestParams: SlotRequestParams by lazy {
        // One instance is created per loader and reused on every load, so a requestExtraData value
        // set on one load stays for later loads unless it is overwritten.
        return@lazy SlotRequestParams()
    }

    /**
     * 插入多媒体事件监听
     */
    private fun insertMediaActionListener() {
        // Only the request-success listener in load calls this, so ad events are forwarded only
        // for a media that has finished loading.
        flowInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)曝光: MediaId=${flowInstance?.mediaId}")
            callRewardVideoAdShow()
        }
        flowInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)点击: MediaId=${flowInstance?.mediaId}")
            callRewardVideoAdClick()
        }
        flowInstance?.insertMediaRewardListener { verify ->
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)奖励回调: RewardVerify=$verify")
            // Only the verify flag is real: the name is empty, the amount is 0 and the custom data
            // map is empty.
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getRewardName() = ""
                override fun getAmount() = 0f
                override fun rewardVerify() = verify
                override fun getCustomData() = LinkedHashMap<String, Any>()
            })
        }
        flowInstance?.insertMediaCloseListener {
            // Exposure is reported on the media ad when the ad closes, before the close is passed
            // on to the mediation layer.
            flowInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)关闭")
            callRewardVideoAdClosed()
        }
        flowInstance?.insertMediaStatusListener { }
    }

    /**
     * 判断聚合信息流激励视频广告是否为客户端竞价
     * @return true是客户端竞价
     */
    fun isClientBidding(): Boolean {
        // biddingType comes from the base loader; only the value 1 means client bidding, and only
        // then is an eCPM passed to callLoadSuccess.
        return biddingType == 1
    }

    /**
     * 激励视频广告是否准备就绪
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The check runs on a background future and is awaited for at most 500 ms. A timeout, an
        // interruption, any thrown error or a null result all give AD_IS_NOT_READY.
        val result = loadBackgroundThreadFuture {
            if (flowInstance != null && flowInstance?.mediaValidity == true) {
                return@loadBackgroundThreadFuture MediationConstant.AdIsReadyStatus.AD_IS_READY
            }
            return@loadBackgroundThreadFuture MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
        return try {
            val status = result.get(500, TimeUnit.MILLISECONDS) as MediationConstant.AdIsReadyStatus?
            status ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Throwable) {
            MediaPrivateLogger.debug(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * 处理广告竞价结果
     * @param winnerPrice 胜出竞价价格
     * @param loseReason 失败原因
     * @param extra 扩展内容
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        // Nothing is forwarded to the media when flowInstance is null. On a win, success data is
        // built from the winner price and this load's requestId and is flagged to include the
        // bidding result. On a loss, the requestId and media are handed to notifyOrQueue.
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        flowInstance?.apply {
            MediaPrivateLogger.info(
                classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)竞价结果: " +
                        "Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, " +
                        "Price=${this@DTMobRewardVideo.eCPM}, Extra=$extra, MediaId=${mediaId}"
            )
            if (win) {
                mediaAd?.let { iAdBase ->
                    val data = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId)
                    data.includeBiddingResult = true
                    iAdBase.onBiddingSuccess(data)
                }
            } else {
                MediaBiddingPriceManager.notifyOrQueue(requestId, mediaAd)
            }
        }
    }

    /**
     * 加载聚合信息流激励视频广告(DT_Y/DT_C)
     * @param context Context
     * @param adSlot AdSlot
     * @param serviceConfig MediationCustomServiceConfig
     */
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // The failure codes rise in the order of the checks, from 91001 for missing arguments to
        // 91005 for a request made too soon.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.debug(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 参数错误")
            callLoadFail(91001, "聚合信息流激励视频广告(DT_Y/DT_C)请求参数异常")
            return
        }

        if (serviceConfig.adnNetworkSlotId.isNullOrEmpty()) {
            MediaPrivateLogger.debug(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 代码位ID不合法")
            callLoadFail(91002, "聚合信息流激励视频广告(DT_Y/DT_C)代码位ID异常")
            return
        }

        // An Activity is required because loadFlowMedia takes one.
        if (context !is Activity) {
            callLoadFail(91003, "聚合信息流激励视频广告(DT_Y/DT_C)Context参数异常")
            return
        }

        // A missing "GM" entry gives null and fails with 91004. An entry of another type makes the
        // nullable cast throw instead.
        val gromorePlatform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (gromorePlatform == null) {
            MediaPrivateLogger.debug(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 平台未初始化")
            callLoadFail(91004, "聚合信息流激励视频广告(DT_Y/DT_C)平台初始化异常")
            return
        }

        val networkId = serviceConfig.adnNetworkName ?: ""
        val slotId = serviceConfig.adnNetworkSlotId ?: ""
        var extraData = ""

        // Keys that are missing from the parsed media extra leave requestId and extraData as empty
        // strings.
        DensityConverter.parseMediaExtra(adSlot.mediaExtra).let {
            requestId = it["vortex_request_id"] as String? ?: ""
            extraData = it["vortex_request_extra_data"] as String? ?: ""
        }
        MediaPrivateLogger.debug(
            classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求信息: " +
                    "NetworkId=${networkId}, SlotId=${slotId}, " +
                    "VortexRequestId=${requestId}, VortexRequestExtraData=$extraData"
        )

        // For example, with requestInterval 3, a second request for the same network and slot
        // within 3000 ms of the stored time fails with 91005.
        if (System.currentTimeMillis() - DTVortexVariable.loadSlotRequestTime(networkId, slotId) < 1000L * PlatformRegistry.requestInterval) {
            MediaPrivateLogger.debug(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 请求时长间隔过短" + ": NetworkId=${networkId}, SlotId=${slotId}")
            callLoadFail(91005, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: 请求时长间隔过短")
            return
        }
        MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求: NetworkId=${networkId}, SlotId=${slotId}")

        // The time is stored before the load starts, so requests that later fail still count
        // toward the interval.
        DTVortexVariable.insertSlotRequestTime(networkId, slotId)
        flowInstance = VortexFlowInstance(slotId)
        flowInstance?.apply {
            insertRequestFailedListener { code, message ->
                MediaPrivateLogger.debug(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: Code=${code}, Message=$message")
                callLoadFail(code, "聚合信息流激励视频广告(DT_Y/DT_C)请求失败: Code=${code}, Message=$message")
            }
            insertRequestSuccessListener {
                insertMediaActionListener()
                MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)请求成功: MediaId=${flowInstance?.mediaId}, Platform=${flowInstance?.platform}")
                // The stored eCPM is also logged by receiveBidResult. A missing value becomes 0.
                if (isClientBidding()) {
                    this@DTMobRewardVideo.eCPM = flowInstance?.eCPM ?: 0
                    callLoadSuccess(this@DTMobRewardVideo.eCPM)
                } else {
                    callLoadSuccess()
                }
                // Cache readiness is signalled right after load success, in the same callback.
                callAdVideoCache()
            }
            loadFlowMedia(
                activity = context,
                slotRequestParams = slotRequestParams.apply {
                    // The per-request extra data is sent only when the global requestExtraData is
                    // non-empty and this request carried extra data of its own.
                    if (!PlatformRegistry.requestExtraData.isNullOrEmpty() && extraData.isNotEmpty()) {
                        requestExtraData = extraData
                    }
                }
            )
        }
    }

    /**
     * 展示激励视频广告
     * @param activity activity
     */
    override fun showAd(activity: Activity) {
        // Showing is posted to the main thread. If the instance is missing or no longer valid,
        // only the log line runs and no show or failure callback is made.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)展示: MediaId=${flowInstance?.mediaId}")
            if (flowInstance != null && flowInstance?.mediaValidity == true) {
                flowInstance?.show(activity)
            }
        }
    }

    /**
     * 激励视频广告销毁
     */
    override fun onDestroy() {
        // Clearing the field makes any later isReadyCondition return not-ready and any later
        // showAd do nothing.
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合信息流激励视频广告(DT_Y/DT_C)销毁: MediaId=${flowInstance?.mediaId}")
        flowInstance?.destroy()
        flowInstance = null
    }
}

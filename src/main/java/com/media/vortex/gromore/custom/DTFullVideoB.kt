/*
 * An adapter that lets the GroMore mediation SDK load, check and show a full-screen video ad
 * backed by a VortexInterstitialInstance. load checks its inputs, saves the request id from the
 * slot's media extra, creates the instance and registers request listeners on it. On success it
 * attaches the show, click, close, reward, event and status listeners, then reports load success,
 * with eCPM only under client bidding. isReadyCondition, showAd, onDestroy and receiveBidResult
 * all work through that single instance field, so they have nothing to act on until load has
 * created it.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.bridge.type.interstitial.VortexInterstitialInstance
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
 * 自定义全屏广告B
 */
class DTFullVideoB : MediationCustomFullVideoLoader() {

    //Target
    private val classTarget = DTFullVideoB::class.java.simpleName

    //PrivateData
    private var interstitialInstance : VortexInterstitialInstance? = null
    /**
     * Stays 0 unless a client-bidding load succeeds; receiveBidResult logs it as the price.
     */
    private var eCPM = 0
    /**
     * Set from media extra during load and passed to the bidding manager so win and loss reports
     * match this request.
     */
    private var requestId = ""

    //SlotRequestParams
    private val slotRequestParams : SlotRequestParams by lazy { SlotRequestParams().apply {
        videoMutePlay = true
        // Image sizes are converted to Int while view sizes are used as returned; this lazy object
        // is shared by every load on this adapter.
        imageAcceptedWidth = MediaResource.imageWidth().toInt()
        imageAcceptedHeight = MediaResource.imageHeight().toInt()
        viewAcceptedWidth = MediaResource.viewWidth()
        viewAcceptedHeight = MediaResource.viewHeight()
    } }

    /**
     * 是否竞价
     */
    fun isClientBidding(): Boolean {
        // biddingType comes from the parent loader; only the value 1 counts as client bidding.
        return biddingType == 1
    }

    /**
     * 是否可以显示
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The check runs on a background future, and the caller waits for it below.
        val future = loadBackgroundThreadFuture {
            MediaPrivateLogger.error(classTarget, "ReadyCondition = ${interstitialInstance != null}, ${interstitialInstance?.mediaValidity}")
            return@loadBackgroundThreadFuture if (interstitialInstance?.mediaValidity == true)
                MediationConstant.AdIsReadyStatus.AD_IS_READY else
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
        try {
            // A result of any other type becomes not ready; a timeout after 500 ms or a failed
            // future throws and is handled by the catch.
            return (future.get(500, TimeUnit.MILLISECONDS) as? MediationConstant.AdIsReadyStatus) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
        catch (e : Throwable){
            MediaPrivateLogger.error(classTarget, "聚合插屏全屏广告(DT_B)渲染异常: ${e.message}")
            MediaCommonHelper.handleException(e)
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * 请求
     */
    override fun load(
        context: Context?,
        adSlot: AdSlot?,
        serviceConfig: MediationCustomServiceConfig?,
    ) {
        // Each failed check reports through callLoadFail and returns before any instance is
        // created, so later calls still see no instance.
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合插屏全屏广告(DT_B)请求失败: 参数错误")
            callLoadFail(40001, "聚合插屏全屏广告(DT_B)请求失败: 参数错误")
            return
        }

        //获取参数
        val slotId = serviceConfig.adnNetworkSlotId
        // The literal text "null" is rejected along with null and empty IDs.
        if (slotId.isNullOrEmpty() || slotId.equals("null")) {
            MediaPrivateLogger.error(classTarget, "聚合插屏全屏广告(DT_B)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合插屏全屏广告(DT_B)失败: 代码位ID不合法")
            return
        }

        //上下文
        if (context !is Activity){
            MediaPrivateLogger.error(classTarget, "聚合插屏全屏广告(DT_B)请求失败: Context参数异常")
            callLoadFail(40003, "聚合插屏全屏广告(DT_B)失败: Context参数异常")
            return
        }

        //配置检查
        if ((PlatformRegistry.platforms["GM"] as GMPlatform?) == null){
            MediaPrivateLogger.error(classTarget, "聚合插屏全屏广告(DT_B)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合插屏全屏广告(DT_B)请求失败: 平台未初始化")
            return
        }

        //记录Id
        val networkId = serviceConfig.adnNetworkName ?: ""
        // Missing or non-string keys fall back to empty strings, e.g. no "vortex_request_id"
        // leaves requestId as "".
        val mediaExtraMap = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        requestId = mediaExtraMap["vortex_request_id"] as String? ?: ""
        val extraData = mediaExtraMap["vortex_request_extra_data"] as String? ?: ""
        MediaPrivateLogger.info(classTarget, "聚合插屏全屏广告(DT_B)开始请求: NetworkId=${networkId}, SlotId=${slotId}, VortexRequestId=${requestId}, VortexRequestExtraData=${extraData}")

        //请求插屏广告
        interstitialInstance = VortexInterstitialInstance(slotId).apply {
            // The SDK's failure code is passed to GroMore unchanged.
            insertRequestFailedListener { code, message ->
                MediaPrivateLogger.error(classTarget, "聚合插屏全屏广告(DT_B)请求失败: Code=${code}, Message=${message}")
                callLoadFail(code, "聚合插屏全屏广告(DT_B)请求失败: Code=${code}, Message=${message}")
            }
            insertRequestSuccessListener {
                // Action listeners are attached only once a request succeeds, so show and click
                // callbacks exist just for loaded ads.
                insertMediaActionListener()
                MediaPrivateLogger.info(classTarget, "聚合插屏全屏广告(DT_B)请求成功: MediaId=${interstitialInstance?.mediaId}, Platform=${interstitialInstance?.platform}")
                if (isClientBidding()) {
                    // A missing instance or eCPM gives 0, which is then reported as the load
                    // price.
                    this@DTFullVideoB.eCPM = interstitialInstance?.eCPM ?: 0
                    callLoadSuccess(this@DTFullVideoB.eCPM)
                } else {
                    callLoadSuccess()
                }
            }
        }

        //加载
        interstitialInstance?.loadInterstitialMedia(
            context,
            slotRequestParams.also { request ->
                if (!PlatformRegistry.requestExtraData.isNullOrEmpty() && extraData.isNotEmpty()) {
                    request.requestExtraData = extraData
                } else {
                    request.requestExtraData = null
                }
            }
        )
    }

    /**
     * 监听
     */
    private fun insertMediaActionListener(){
        //展示
        interstitialInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合插屏全屏广告(DT_B)曝光: MediaId=${interstitialInstance?.mediaId}")
            // Extra info is handed to GroMore before the show callback, and only when the instance
            // has some.
            if (interstitialInstance?.mediaExtraParams != null) {
                setMediaExtraInfo(interstitialInstance?.mediaExtraParams)
            }
            callFullVideoAdShow()
        }

        //点击
        interstitialInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合插屏全屏广告(DT_B)点击: MediaId=${interstitialInstance?.mediaId}")
            callFullVideoAdClick()
        }

        //关闭
        interstitialInstance?.insertMediaCloseListener {
            // Exposure is reported on the underlying ad at close time, before GroMore is told the
            // ad closed.
            interstitialInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合插屏全屏广告(DT_B)关闭")
            callFullVideoAdClosed()
        }

        //奖励
        interstitialInstance?.insertMediaRewardListener {
            // The reward result is only logged; no reward callback reaches GroMore.
            MediaPrivateLogger.info(classTarget, "聚合插屏全屏广告(DT_B)奖励回调: RewardVerify=${it}")
        }

        //视频事件
        interstitialInstance?.insertMediaEventListener { event, params ->
            when (event) {

                //视频缓存完成
                "material_cached" -> {
                    // Event names other than the four handled here are ignored.
                    callAdVideoCache()
                }

                //播放完成
                "video_complete" -> {
                    callFullVideoComplete()
                }

                //用户跳过
                "video_skipped" -> {
                    callFullVideoSkippedVideo()
                }

                //视频错误
                "video_error" -> {
                    callFullVideoError()
                }
            }
        }

        //状态
        interstitialInstance?.insertMediaStatusListener {
            // When "parse_result" is present, "parse_params" of type VortexImproveParams goes to
            // the GM media found as "RewardVideo". The whole status map is forwarded to that media
            // in every case, if it is found.
            if (it.containsKey("parse_result")){
                val improveParams = it["parse_params"] as? VortexImproveParams
                if (improveParams != null){
                    val rewardVideoInstance = GMCommonHelper.findMediaGM("RewardVideo")
                    rewardVideoInstance?.setImproveParams(improveParams)
                }
            }
            GMCommonHelper.findMediaGM("RewardVideo")?.notifyParseResult(it)
        }
    }

    /**
     * 显示
     */
    override fun showAd(activity: Activity) {
        // Showing runs on the main thread. It returns without a callback when there is no instance
        // or its validity is false.
        runMainThread {
            MediaPrivateLogger.info(
                classTarget, "聚合插屏全屏广告(DT_B)展示: MediaId=${interstitialInstance?.mediaId}"
            )
            if (interstitialInstance == null) return@runMainThread
            if (interstitialInstance?.mediaValidity == false) return@runMainThread
            interstitialInstance?.show(activity)
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // Destroying and then clearing the field makes later isReadyCondition calls report not
        // ready and later showAd calls do nothing.
        super.onDestroy()
        MediaPrivateLogger.info(
            classTarget,
            "聚合插屏全屏广告(DT_B)销毁: MediaId=${interstitialInstance?.mediaId}"
        )
        interstitialInstance?.destroy()
        interstitialInstance = null
    }

    /**
     * 竞价结果
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?,
    ) {
        // Nothing beyond the parent call happens when no instance was loaded.
        super.receiveBidResult(win, winnerPrice, loseReason, extra)

        //回调
        interstitialInstance?.let { rewardVideoProxy ->
            MediaPrivateLogger.info(
                classTarget,
                "聚合插屏全屏广告(DT_B)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=${eCPM}, Extra=$extra, MediaId=${rewardVideoProxy.mediaId}"
            )

            // A win reaches the ad only if mediaAd exists, and it carries the winner price and
            // requestId with includeBiddingResult set.
            if (win) {
                rewardVideoProxy.mediaAd?.let { ad ->
                    ad.onBiddingSuccess(MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId).apply { this.includeBiddingResult = true })
                }
            }
            else {
                // A loss is handed to notifyOrQueue with requestId, even when mediaAd is null.
                MediaBiddingPriceManager.notifyOrQueue(requestId, rewardVideoProxy.mediaAd)
            }
        }
    }
}

/*
 * Adapts a vortex interstitial ad into a mediation SDK's custom interstitial loader. `load` checks
 * its inputs, builds a `VortexInterstitialInstance`, and reports load failure or success back to
 * the mediation layer; on success it also wires the show, click, reward, close and status
 * callbacks. `isReadyCondition` and `showAd` both depend on the instance's validity flag, and
 * `receiveBidResult` forwards the auction outcome using the request id saved during `load`. `load`
 * must run before any of these calls, and `onDestroy` clears the instance, after which they do
 * nothing or report not ready.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context

import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.interstitial.VortexInterstitialInstance
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.gromore.helper.GMCommonHelper

import java.util.concurrent.TimeUnit

class DTInterstitialB : MediationCustomInterstitialLoader() {

    /**
     * Set only on a successful client-bidding load; otherwise it stays 0, which is the price
     * `receiveBidResult` logs.
     */
    private var eCPM: Int = 0

    /*****************************************************************************************************
     ** 变量声明等
     *****************************************************************************************************/
    private val classTarget = DTInterstitialB::class.java.simpleName
    /**
     * Null before `load` and after `onDestroy`, and replaced on every `load`; every listener reads
     * it through this field, so each sees the current instance.
     */
    private var interstitialInstance: VortexInterstitialInstance? = null

    /*****************************************************************************************************
     ** 竞价策略
     *****************************************************************************************************/
    fun isClientBidding(): Boolean {
        // `biddingType` comes from the superclass; only the value 1 makes the load-success
        // callback carry a price.
        return biddingType == 1
    }

    /*****************************************************************************************************
     ** 当前条件下广告是否可用
     *****************************************************************************************************/
    override fun isReadyCondition(): AdIsReadyStatus {
        // The validity check runs on a background thread, and the calling thread waits for it
        // below.
        val mediaPairs = loadBackgroundThreadFuture<AdIsReadyStatus> {
            MediaPrivateLogger.error(classTarget, "ReadyCondition = ${interstitialInstance != null}, ${interstitialInstance?.mediaValidity}")
            if (interstitialInstance != null && interstitialInstance?.mediaValidity==true) AdIsReadyStatus.AD_IS_READY else AdIsReadyStatus.AD_IS_NOT_READY
        }
        return try {
            // The wait is capped at 500 ms; a timeout throws and is handled by the catch, while a
            // null result also counts as not ready.
            mediaPairs.get(500, TimeUnit.MILLISECONDS) ?: AdIsReadyStatus.AD_IS_NOT_READY
        } catch (throwable: Throwable) {
            MediaPrivateLogger.error(classTarget, "聚合插屏广告(DT_B)渲染异常: ${throwable.message}")
            MediaCommonHelper.handleException(throwable)
            // Any failure, including the timeout, is logged and reported as not ready, so no
            // exception reaches the mediation caller.
            return AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /*****************************************************************************************************
     ** 加载广告信息
     *****************************************************************************************************/
    private var requestId = ""
    /**
     * Built lazily once per loader and reused by every later `load`; the size values are read from
     * `MediaResource` on the first load only.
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
    override fun load(
        context: Context?,
        adSlot: AdSlot?,
        serviceConfig: MediationCustomServiceConfig?
    ) {
        // 判断参数是否正确
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合插屏广告(DT_B)请求失败: 参数错误")
            // Each early return reports failure exactly once and leaves `interstitialInstance` as
            // it was.
            callLoadFail(40001, "聚合插屏广告(DT_B)请求失败: 参数错误")
            return
        }

        // 取出AdSlotId
        val adnSlotID = serviceConfig.getADNNetworkSlotId()
        // Besides null and empty, the literal text "null" is also rejected as a slot id.
        if (adnSlotID.isNullOrEmpty() || adnSlotID == "null") {
            MediaPrivateLogger.error(classTarget, "聚合插屏广告(DT_B)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合插屏广告(DT_B)失败: 代码位ID不合法")
            return
        }
        // The ad is loaded with an `Activity`, so any other kind of `Context` is reported as
        // failure 40003.
        val mContext = context as? Activity
        if (mContext == null) {
            MediaPrivateLogger.error(classTarget, "聚合插屏广告(DT_B)请求失败: Context参数异常")
            callLoadFail(40003, "聚合插屏广告(DT_B)失败: Context参数异常")
            return
        }
        // This cast only allows null; a registered entry of a different type would throw
        // `ClassCastException`.
        val mediaPlatform = PlatformRegistry.platforms["GM"] as GMPlatform?
        if (mediaPlatform == null) {
            MediaPrivateLogger.error(classTarget, "聚合插屏广告(DT_B)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合插屏广告(DT_B)请求失败: 平台未初始化")
            return
        }

        // 加载广告SDK
        val network = serviceConfig.getADNNetworkName() ?: ""
        // A missing key gives an empty string, but a value that is not a `String` makes the cast
        // throw.
        val extraMap = DensityConverter.parseMediaExtra(adSlot.getMediaExtra())
        var requestExtraData = ""
        // Kept in a field because `receiveBidResult` needs it for both win and loss reporting.
        requestId = (extraMap["vortex_request_id"] as String?)?:""
        requestExtraData = (extraMap["vortex_request_extra_data"] as String?)?:""
        MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)开始请求: NetworkId=$network, SlotId=$adnSlotID, VortexRequestId=${requestId}, VortexRequestExtraData=${requestExtraData}")
        interstitialInstance = VortexInterstitialInstance(adnSlotID).also { mediaInstance ->
            mediaInstance.insertRequestFailedListener { mCode, mMessage ->
                MediaPrivateLogger.error(classTarget, "聚合插屏广告(DT_B)请求失败: Code=$mCode, Message=$mMessage")
                // The SDK's own error code is passed through unchanged, unlike the fixed 4000x
                // codes above.
                callLoadFail(mCode, "聚合插屏广告(DT_B)请求失败: Code=$mCode, Message=$mMessage")
            }
            // Action listeners are attached only after a successful request, so show, click and
            // close callbacks can only follow a reported load success.
            mediaInstance.insertRequestSuccessListener {
                insertMediaActionListener()
                MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)请求成功: MediaId=${interstitialInstance?.mediaId}, Platform=${interstitialInstance?.platform}");
                // For example, client bidding with an instance `eCPM` of 350 stores 350 and calls
                // `callLoadSuccess(350)`; a null price becomes 0.
                if (isClientBidding()){
                    eCPM = interstitialInstance?.eCPM ?: 0
                    callLoadSuccess(eCPM)
                } else {
                    callLoadSuccess()
                }
            }
        }
        interstitialInstance?.let{
            it.loadInterstitialMedia(mContext, slotRequestParams.also {
                // Extra data is forwarded only when the platform has an extra-data config and this
                // request carried some. The params object is created once per loader, so it is
                // cleared otherwise.
                if (!PlatformRegistry.requestExtraData.isNullOrEmpty() && requestExtraData.isNotEmpty()){
                    it.requestExtraData = requestExtraData
                } else {
                    it.requestExtraData = null
                }
            })
        }
    }

    /*****************************************************************************************************
     ** 聚合插屏监听
     *****************************************************************************************************/
    private fun insertMediaActionListener(){
        //展示监听
        interstitialInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)曝光: MediaId=${interstitialInstance?.mediaId}")
            // The extra info is set before `callInterstitialShow`, so it is already attached when
            // the show is reported.
            if (interstitialInstance?.mediaExtraParams!=null) {
                setMediaExtraInfo (interstitialInstance?.mediaExtraParams)
            }
            callInterstitialShow()
        }

        //点击监听
        interstitialInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)点击: MediaId=${interstitialInstance?.mediaId}")
            callInterstitialAdClick()
        }

        //奖励监听
        interstitialInstance?.insertMediaRewardListener {RewardVerify->
            MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)奖励回调: RewardVerify=$RewardVerify")
        }

        //关闭监听
        interstitialInstance?.insertMediaCloseListener {
            // Exposure is reported on close, before the close callback reaches the mediation
            // layer.
            interstitialInstance?.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)关闭")
            callInterstitialClosed()
        }

        //状态监听
        interstitialInstance?.insertMediaStatusListener {
            if (it.containsKey("parse_result")) {
                val result = it["parse_params"]
                // The improve params are applied only when the map has the key `parse_result` and
                // its `parse_params` value is a `VortexImproveParams`.
                if (result is VortexImproveParams) GMCommonHelper.findMediaGM("Interstitial")?.setImproveParams(result)
            }
            // The whole status map is forwarded whether or not it carried improve params.
            GMCommonHelper.findMediaGM("Interstitial")?.notifyParseResult(it)
        }
    }

    /*****************************************************************************************************
     ** onDestroy 销毁
     *****************************************************************************************************/
    override fun onDestroy() {
        // Once the field is nulled, `showAd` does nothing, `isReadyCondition` reports not ready
        // and `receiveBidResult` skips reporting.
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)销毁: MediaId=${interstitialInstance?.mediaId}")
        interstitialInstance?.destroy()
        interstitialInstance = null
    }

    /*****************************************************************************************************
     ** 竞价成功/失败
     *****************************************************************************************************/
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        interstitialInstance?.let{
            MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=${it.mediaId}")
            // On a win, success data is built from the winner price and the saved request id, and
            // is flagged to include the bidding result; nothing is sent if `mediaAd` is null.
            if (win){
                it.mediaAd?.let {mWinMediaAd->
                    val successData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId)
                    successData.setIncludeBiddingResult(true)
                    mWinMediaAd.onBiddingSuccess(successData)
                }
            } else {
                // On a loss, the request id and the ad, which may be null, are handed to
                // `MediaBiddingPriceManager`.
                MediaBiddingPriceManager.notifyOrQueue(requestId, it.mediaAd)
            }
        }
    }

    /*****************************************************************************************************
     ** 展示插屏广告
     *****************************************************************************************************/
    override fun showAd(activity: Activity) {
        // Validity is checked again on the main thread; if the ad is invalid, nothing is shown and
        // no callback fires.
        runMainThread {
            MediaPrivateLogger.info(classTarget, "聚合插屏广告(DT_B)展示: MediaId=${interstitialInstance?.mediaId}")
            if (interstitialInstance!=null && interstitialInstance?.mediaValidity == true){
                interstitialInstance?.show(activity)
            }
        }
    }
}

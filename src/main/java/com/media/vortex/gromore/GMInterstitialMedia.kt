/*
 * Wraps a GroMore full-screen video ad as an interstitial proxy. loadAd builds an AdSlot from the
 * slot config and request params, starts the load, and reports success to the caller only once the
 * ad material is cached. The loaded ad is kept in fullScreenVideoAd, which show, getExtras,
 * isReady, the interaction listener and the eCPM reporters all read, so a load must finish before
 * show does anything. SDK show and click callbacks feed the slot log, the price manager and the
 * event reporters. destroy clears the ad and the per-adId helper state, and it runs on both
 * load-failure paths.
 */
package com.media.vortex.gromore

import android.app.Activity
import android.os.SystemClock

import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bean.log.MediaSlotLog
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPrice
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.manager.widget.MediaWidgetHelper
import com.media.vortex.basic.media.type.interstitial.MediaInterstitialProxy
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.helper.GMCommonHelper
import com.media.vortex.gromore.util.transformRequestInformation
import com.media.vortex.gromore.util.transformShowInformation

import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.basic.util.DensityConverter

class GMInterstitialMedia(
    slotConfig: MediaSlotConfig, private var mediaLoaderParams: MediaLoaderParams
) : MediaInterstitialProxy(slotConfig) {
    /**
     * Used only as the tag for MediaPrivateLogger calls in this class.
     */
    private val classTarget: String = this::class.java.simpleName
    /**
     * Fixed value that getPlacementId returns, whatever slot was loaded.
     */
    private val platformName: String = "GM"
    /**
     * Null until onFullScreenVideoAdLoad delivers a non-null ad, and set back to null by destroy;
     * every reader checks for null.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Keeps the constructor config so that getSlotConfig() returns it.
     */
    private val slotConfig: MediaSlotConfig = slotConfig

    override fun getBiddingInfo(): MediaLoaderParams {
        return mediaLoaderParams
    }

    override fun getSlotConfig(): MediaSlotConfig {
        return this.slotConfig
    }

    override fun getPlacementId(): String {
        return this.platformName
    }

    override fun show(activity: Activity) {
        // The countdown widget is attached only when the report params hold Boolean true under
        // this key; a missing key, a null map or a non-true value skips it. The widget's hide flag
        // is inverted, so hide=true notifies availability false.
        if ((this.getReportParams()?.get("ShowCountdownView") as Boolean?) == true) {
            MediaWidgetHelper.obtain(
                this.adId,
                "Interstitial"
            ) { hide: Boolean -> this@GMInterstitialMedia.notifyAvailability(!hide) }
        }
        // Before a successful load, or after destroy, this is a silent no-op, though the countdown
        // widget may already have been obtained above.
        if (this.fullScreenVideoAd != null) this.fullScreenVideoAd?.showFullScreenVideoAd(activity)
    }

    override fun getExtras(): Map<String, Any>? {
        // Returns the SDK's media extra info of the loaded ad, or null when no ad is held.
        return if (this.fullScreenVideoAd != null) this.fullScreenVideoAd!!.mediaExtraInfo else null
    }

    fun loadAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        val adNative: TTAdNative =
            TTAdSdk.getAdManager().createAdNative(mediaRequestParams.context)
        // Android reports portrait as 1, so portrait passes 1 and every other value, including
        // undefined, passes 2.
        val orientation: Int =
            if (mediaRequestParams.context.resources.configuration.orientation == 1) 1 else 2
        // Any load-type string other than exactly "LOAD" or "PRELOAD" maps to UNKNOWN; the match
        // is case-sensitive.
        val loadType: TTAdLoadType =
            mediaRequestParams.requestParams.mediaLoadType
                .let {
                    when (it) {
                        "LOAD" -> TTAdLoadType.LOAD
                        "PRELOAD" -> TTAdLoadType.PRELOAD
                        else -> TTAdLoadType.UNKNOWN
                    }
                }
        val adSlotBuilder: AdSlot.Builder = AdSlot.Builder().apply {
            setCodeId(this@GMInterstitialMedia.getSlotConfig().slotId)
            // A single ad is requested, matching the single fullScreenVideoAd field that holds the
            // result.
            setAdCount(1)
            setSupportDeepLink(true)
            setOrientation(orientation)
            setAdLoadType(loadType)
        }

        // Mediation options: bid notification is on, detailed ad-network load errors are
        // requested, and muting follows the request's videoMutePlay flag.
        val slotBuilder = MediationAdSlot.Builder()
            .setBidNotify(true)
            .setExtraObject("show_adn_load_error_detail", true)
            .setMuted(mediaRequestParams.requestParams.videoMutePlay)
            .build()
        adSlotBuilder.setMediationAdSlot(slotBuilder)

        // The request id is always sent. Extra data is added only when both the user id and the
        // extra data are non-empty: with user id "u1" and extra "abc" the map holds both keys, and
        // with an empty user id it holds only vortex_request_id.
        val mediaExtra = HashMap<String, String>()
        mediaExtra["vortex_request_id"] = this.adId
        // 有用户标识时将请求附加数据写入媒体额外参数
        if (PlatformRegistry.userId?.isNotEmpty() == true) {
            if (mediaRequestParams.requestParams.requestExtraData?.isNotEmpty() == true) {
                mediaExtra["vortex_request_extra_data"] = mediaRequestParams.requestParams.requestExtraData ?: ""
            }
        }
        // The map is serialized with DensityConverter.toJson before the slot takes it, so it must
        // be complete at this point.
        adSlotBuilder.setMediaExtra(DensityConverter.toJson(mediaExtra))

        // 写入用户标识
        if (PlatformRegistry.userId?.isNotEmpty() == true) {
            adSlotBuilder.setUserID(PlatformRegistry.userId.orEmpty())
        }

        // 有用户标识时将请求附加数据写入用户自定义数据
        if (PlatformRegistry.userId?.isNotEmpty() == true) {
            if (mediaRequestParams.requestParams.requestExtraData?.isNotEmpty() == true) {
                adSlotBuilder.setUserData(mediaRequestParams.requestParams.requestExtraData ?: "")
            }
        }

        // 记录请求时间
        val slotLog: MediaSlotLog? = this.getSlotConfig().mediaSlotLog
        // The request time is stamped before the load call so that the failure or success entries
        // written by the callbacks follow it in the slot log.
        slotLog?.insertSlotRequestTime()
        adNative.loadFullScreenVideoAd(
            adSlotBuilder.build(),
            object : TTAdNative.FullScreenVideoAdListener {
                // Failure path: the SDK code and message go to the slot log and the caller, and
                // then destroy releases this instance's state; a null message becomes an empty
                // string in the result.
                override fun onError(code: Int, message: String?) {
                    MediaPrivateLogger.debug(
            this@GMInterstitialMedia.classTarget,
                "GroMore插屏广告请求失败: Code=" + code + ", Message=" + message.orEmpty()
                    )

                    val slotLog: MediaSlotLog? = this@GMInterstitialMedia.getSlotConfig().mediaSlotLog
                    slotLog?.insertSlotRequestFailed(code, message)
                    mediaRequestParams.callback
                        .invoke(MediaResult(null, code, message.orEmpty()))

                    this@GMInterstitialMedia.destroy()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    // A null ad is treated as a failure with the local code 40003, using the same
                    // message in the slot log and in the result, followed by the same destroy as
                    // onError.
                    if (ad == null) {
                        MediaPrivateLogger.debug(
            this@GMInterstitialMedia.classTarget,
                "GroMore插屏广告请求返回空对象: SlotKey=" + this@GMInterstitialMedia.getSlotConfig().key
                        )

                        val slotLog: MediaSlotLog? =
                            this@GMInterstitialMedia.getSlotConfig().mediaSlotLog
                        slotLog?.insertSlotRequestFailed(
                            40003,
                            "GroMore插屏广告请求返回空对象"
                        )

                        mediaRequestParams.callback.invoke(
                            MediaResult(
                                null, 40003,
                                "GroMore插屏广告请求返回空对象"
                            )
                        )

                        this@GMInterstitialMedia.destroy()
                        return
                    }
                    // The ad is stored and listeners are attached, but the caller is not notified
                    // here; success is reported from onFullScreenVideoCached instead.
                    this@GMInterstitialMedia.fullScreenVideoAd = ad
                    this@GMInterstitialMedia.setInteractionListener()
                }

                @Deprecated("Deprecated in Java")
                override fun onFullScreenVideoCached() {
                }

                // Only this overload reports success. handleRequestSuccess reads
                // fullScreenVideoAd, so if the load callback has not stored an ad yet, no request
                // eCPM is reported.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    MediaPrivateLogger.debug(
            this@GMInterstitialMedia.classTarget,"GroMore插屏广告物料缓存成功"
                    )

                    this@GMInterstitialMedia.handleRequestSuccess(mediaRequestParams)
                }
            })
    }

    override fun destroy() {
        // The base class is cleaned up first, then the SDK download listener is cleared before the
        // ad reference is dropped.
        super.destroy()

        if (this.fullScreenVideoAd != null) {
            this.fullScreenVideoAd!!.setDownloadListener(null)
        }
        this.fullScreenVideoAd = null

        // Removes the per-adId state kept by GMCommonHelper and MediaWidgetHelper, including any
        // countdown widget obtained in show.
        GMCommonHelper.removeMediaParams(this.adId)
        MediaWidgetHelper.release(this.adId)
    }

    /**
     * Replaces the params returned by getBiddingInfo(), which the click and show reports read.
     */
    override fun setBiddingListener(listener: MediaLoaderParams) {
        this.mediaLoaderParams = listener
    }

    /**
     * Does nothing while no ad is held; it is called only after onFullScreenVideoAdLoad has stored
     * a non-null ad.
     */
    private fun setInteractionListener() {
        if (this.fullScreenVideoAd != null) {
            this.fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(
                object :
                    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdVideoBarClick() {
                        MediaPrivateLogger.debug(this@GMInterstitialMedia.classTarget, "GroMore插屏广告点击")

                        // handleClick always runs and trackEvent always fires, but the click
                        // report is sent only when tryClick returns true.
                        this@GMInterstitialMedia.handleClick()
                        if (this@GMInterstitialMedia.tryClick()) {
                            MediaEventReporter.report("click", this@GMInterstitialMedia.getSlotConfig(),this@GMInterstitialMedia.getBiddingInfo())
                        }
                        MediaCommonHelper.trackEvent("click", this@GMInterstitialMedia.getSlotConfig(),this@GMInterstitialMedia.getBiddingInfo())
                    }

                    override fun onAdClose() {
                        MediaPrivateLogger.debug(this@GMInterstitialMedia.classTarget, "GroMore插屏广告关闭")
                        this@GMInterstitialMedia.handleClose()
                    }

                    override fun onAdShow() {
                        MediaPrivateLogger.debug(this@GMInterstitialMedia.classTarget, "GroMore插屏广告展示")
                        // The show sequence: the ad is saved, display info is built from the
                        // showEcpm, the actual slot fields are copied, the show price is recorded,
                        // and then show events are reported.
                        GMCommonHelper.saveMediaGM("Interstitial", this@GMInterstitialMedia)

                        val adEcpmInfo: MediationAdEcpmInfo? =
                            this@GMInterstitialMedia.fullScreenVideoAd?.mediationManager?.showEcpm
                        transformShowInformation(
                            this@GMInterstitialMedia.getSlotConfig(),
                            "Interstitial",
                            this@GMInterstitialMedia.adId,
                            adEcpmInfo,
                            this@GMInterstitialMedia.fullScreenVideoAd?.mediaExtraInfo
                        )

                        // The actual-slot fields are copied into mediaParserParams only when
                        // actualSlotId is non-empty; otherwise mediaParserParams is left as it
                        // was.
                        if (this@GMInterstitialMedia.getSlotConfig().actualSlotId.isNotEmpty()) {
                            this@GMInterstitialMedia.mediaParserParams
                                .put("media_cpm", this@GMInterstitialMedia.getSlotConfig().actualSlotPrice)
                            this@GMInterstitialMedia.mediaParserParams
                                .put("media_slot_id", this@GMInterstitialMedia.getSlotConfig().actualSlotId)
                            this@GMInterstitialMedia.mediaParserParams
                                .put("media_slot_type", this@GMInterstitialMedia.getSlotConfig().slotType)
                            this@GMInterstitialMedia.mediaParserParams
                                .put("media_slot_platform", this@GMInterstitialMedia.getSlotConfig().actualSlotPlatform)
                            this@GMInterstitialMedia.mediaParserParams
                                .put("media_slot_request_id", this@GMInterstitialMedia.getSlotConfig().requestId)
                        }
                        this@GMInterstitialMedia.reportEcpm(adEcpmInfo, "Show")

                        this@GMInterstitialMedia.handleShown()
                        // As with clicks, the show report depends on tryExpose, while trackEvent
                        // and handleShown run on every onAdShow.
                        if (this@GMInterstitialMedia.tryExpose()) {
                            MediaEventReporter.report("show", this@GMInterstitialMedia.getSlotConfig(),this@GMInterstitialMedia.getBiddingInfo())
                        }
                        MediaCommonHelper.trackEvent("show", this@GMInterstitialMedia.getSlotConfig(),this@GMInterstitialMedia.getBiddingInfo())
                    }

                    override fun onSkippedVideo() {
                        MediaPrivateLogger.debug(this@GMInterstitialMedia.classTarget,
                            "GroMore插屏广告跳过视频播放回调"
                        )
                        // Skip and complete are forwarded as named events with no payload; closing
                        // is handled separately through handleClose.
                        this@GMInterstitialMedia.notifyEvent("video_skipped", null)
                    }

                    override fun onVideoComplete() {
                        MediaPrivateLogger.debug(this@GMInterstitialMedia.classTarget,
                           "GroMore插屏广告视频播放完成"
                        )
                        this@GMInterstitialMedia.notifyEvent("video_complete", null)
                    }
                })
        }
    }

    private fun handleRequestSuccess(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // Success order: the show time is stamped with the monotonic elapsedRealtime clock, the
        // request eCPM is reported, the slot log records success, and only then does the caller
        // receive this instance.
        setShowTime(SystemClock.elapsedRealtime())
        reportRequestEcpm()

        this.getSlotConfig().mediaSlotLog?.insertSlotRequestSuccess()
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    private fun reportEcpm(informationEcpm: MediationAdEcpmInfo?, type: String) {
        // With no eCPM info the price manager is not updated for this type.
        if (informationEcpm == null) {
            return
        }
        // The eCPM string is parsed and then narrowed with toInt, so a fractional price such as
        // 123.9 is stored as 123.
        val biddingPrice = DensityConverter.parseNumber(informationEcpm.ecpm).toInt()
        MediaPrivateLogger.debug(
            this.classTarget,"处理GroMore插屏广告价格信息: Type=" + type + ", SlotId=" + this.getSlotConfig().actualSlotId +", SlotPlatform=" + this.getSlotConfig().actualSlotPlatform +", BiddingPrice=" + biddingPrice
        )
        val mediaBiddingPrice = MediaBiddingPrice(this.adId, biddingPrice)
            .apply {
                this.platform = this@GMInterstitialMedia.getSlotConfig().actualSlotPlatform
                // Only reqBiddingType 1 is labelled "Bidding"; every other value is labelled
                // "Parallel".
                this.tacticsType = if (informationEcpm.reqBiddingType == 1) "Bidding" else "Parallel"
            }
        // Prices are keyed by type and adId, so the "Request" price from bestEcpm and the "Show"
        // price from showEcpm are stored separately for the same ad.
        MediaBiddingPriceManager.updateMediaPrice(type, this.adId, mediaBiddingPrice)
    }

    private fun reportRequestEcpm() {
        // The request path uses the mediation manager's bestEcpm, while onAdShow uses showEcpm.
        val adEcpmInfo: MediationAdEcpmInfo? =
            this.fullScreenVideoAd?.mediationManager?.bestEcpm
        if (adEcpmInfo != null) {
            transformRequestInformation(
                this.getSlotConfig(),
                "Interstitial",
                this.adId,
                adEcpmInfo,
                this.fullScreenVideoAd?.mediaExtraInfo
            )
        }
        // reportEcpm is called even when adEcpmInfo is null; it returns early in that case.
        this.reportEcpm(adEcpmInfo, "Request")
    }

    /**
     * The ad counts as ready only if all three checks pass: the mediation manager reports ready,
     * isEnabled is false, and the current epoch time in milliseconds is before the ad's
     * expirationTimestamp.
     */
    override fun isReady(): Boolean {
        val media: TTFullScreenVideoAd? = this.fullScreenVideoAd
        if (media?.mediationManager?.isReady != true) {
            return false
        }
        if (this.isEnabled) {
            return false
        }
        return System.currentTimeMillis() < media.expirationTimestamp
    }

    /**
     * Bidding results are accepted but not acted on in this class.
     */
    override fun onBiddingSuccess(biddingRes: BiddingSuccessData) {
    }

    override fun onBiddingFailed( biddingRes: BiddingFailedData) {
    }
}

/*
 * Wraps one GroMore feed ad: requestAd builds an AdSlot from the slot config and request params,
 * loads a single feed ad and answers through the MediaRequestCallback. On success the best eCPM is
 * written to the slot config and to MediaBiddingPriceManager; on failure the wrapper destroys
 * itself. The caller renders the ad and binds views through registerTargetView, whose show and
 * click callbacks report exposure, price and events. Material getters read the held feed ad and
 * return defaults when none is held.
 */
package com.media.vortex.gromore

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bridge.bean.VortexMediaActionType
import com.media.vortex.basic.bridge.bean.VortexMediaDisplayType
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPrice
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.media.type.flow.MediaFlowProxy
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.helper.GMCommonHelper
import com.media.vortex.gromore.util.transformRequestInformation
import com.media.vortex.gromore.util.transformShowInformation

/**
 * GroMore信息流自渲染广告：GroMore聚合返回的广告（可能来自自定义网络），竞价由GroMore完成，价格交给
 * MediaBiddingPriceManager
 */
class GMFlowMedia(
    slotConfig: MediaSlotConfig,
    private var loaderParams: MediaLoaderParams
) : MediaFlowProxy(slotConfig) {

    private val logTag = "GMFlowMedia"

    override val platformName: String = "GM"

    private var feedAd: TTFeedAd? = null

    fun requestAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        // The media extra always carries this wrapper's adId and is sent as JSON built by
        // DensityConverter.toJson.
        val mediaExtra = hashMapOf("vortex_request_id" to adId)
        // Extra data is added only when it is non-empty and a user ID is registered; otherwise the
        // key is left out.
        requestCallback.requestParams.requestExtraData?.takeIf { it.isNotEmpty() && !PlatformRegistry.userId.isNullOrEmpty() }
            ?.let { mediaExtra["vortex_request_extra_data"] = it }
        // One ad is requested, and onFeedAdLoad uses only the first element of the returned list.
        val adSlot = AdSlot.Builder()
            .setCodeId(slotConfig.slotId)
            .setAdCount(1)
            .setImageAcceptedSize(requestCallback.requestParams.imageAcceptedWidth, requestCallback.requestParams.imageAcceptedHeight)
            .setExpressViewAcceptedSize(requestCallback.requestParams.viewAcceptedWidth, requestCallback.requestParams.viewAcceptedHeight)
            .setMediaExtra(DensityConverter.toJson(mediaExtra))
            .setUserID(PlatformRegistry.userId.orEmpty())
            .build()
        // Recorded before loadFeedAd, so it always precedes whichever of onError or onFeedAdLoad
        // fires.
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        TTAdSdk.getAdManager().createAdNative(requestCallback.context).loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                MediaPrivateLogger.warn(logTag, "GroMore信息流广告请求失败: Code=$code, Message=${message.orEmpty()}")
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(code, message)
                requestCallback.callback(MediaResult(null, code, message.orEmpty()))
                // destroy clears feedAd and removes this adId from GMCommonHelper, so a failed
                // wrapper holds no ad afterwards.
                destroy()
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                val ad = ads?.firstOrNull()
                if (ad == null) {
                    // A null or empty list becomes a failure with code 40003 through onError,
                    // which also logs it and destroys this wrapper.
                    onError(40003, "GroMore信息流广告请求返回空列表")
                    return
                }
                // Set before the success callback, because every material getter and
                // registerTargetView read feedAd.
                feedAd = ad
                // The actual filled slot, platform and price are written to the slot config only
                // when GroMore supplies best eCPM info.
                ad.mediationManager.bestEcpm?.let {
                    transformRequestInformation(slotConfig, "ListFlow", adId, it, null)
                }
                // reportEcpm returns early on null itself, so it needs no let guard here.
                reportEcpm(ad.mediationManager.bestEcpm, "Request")
                parseFlowConfig()
                // elapsedRealtime is a monotonic clock, unaffected by wall-clock changes.
                setLastShowTime(SystemClock.elapsedRealtime())
                slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
                requestCallback.callback(MediaResult(this@GMFlowMedia))
            }
        })
    }

    private fun reportEcpm(ecpmInfo: MediationAdEcpmInfo?, type: String) {
        ecpmInfo ?: return
        // reqBiddingType 1 files the price under Bidding and any other value under Parallel; the
        // eCPM text is parsed and converted with toInt.
        val mediaBiddingPrice = MediaBiddingPrice(adId, DensityConverter.parseNumber(ecpmInfo.ecpm).toInt()).apply {
            platform = slotConfig.actualSlotPlatform
            tacticsType = if (ecpmInfo.reqBiddingType == 1) "Bidding" else "Parallel"
        }
        // type is Request when called from onFeedAdLoad and Show when called from onAdShow.
        MediaBiddingPriceManager.updateMediaPrice(type, adId, mediaBiddingPrice)
    }

    override fun registerTargetView(viewContainer: ViewGroup, mediaView: FrameLayout?, clickView: View, creativeViews: List<View>) {
        // Does nothing when no ad is held, since feedAd is null before load and after destroy;
        // only clickView is registered as the click view.
        feedAd?.registerViewForInteraction(viewContainer, listOf(clickView), creativeViews, object : TTFeedAd.AdInteractionListener {
            override fun onAdShow(ad: TTFeedAd) {
                // Records this wrapper as the showing ListFlow ad, replacing any earlier one, so
                // it can be found through GMCommonHelper.findMediaGM.
                GMCommonHelper.saveMediaGM("ListFlow", this@GMFlowMedia)
                // When show-time eCPM info exists, it overwrites the slot details recorded at
                // load.
                transformShowInformation(slotConfig, "ListFlow", adId, ad.mediationManager.showEcpm, null)
                reportEcpm(ad.mediationManager.showEcpm, "Show")
                notifyExpose()
                // The report is gated by tryShow, while trackEvent below fires on every show
                // callback.
                if (tryShow()) MediaEventReporter.report("show", slotConfig, loaderParams)
                MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
            }

            override fun onAdClicked(view: View, ad: TTFeedAd) {
                notifyClick()
                // The report is gated by tryRequest, while click tracking fires on every click
                // callback.
                if (tryRequest()) MediaEventReporter.report("click", slotConfig, loaderParams)
                MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
            }
        })
    }

    /**
     * Self-rendered ads are not placed into a container here; this only logs a warning.
     */
    override fun show(viewGroup: ViewGroup) {
        MediaPrivateLogger.warn(logTag, "GroMore信息流广告为自渲染广告，请调用 registerTargetView 绑定视图")
    }

    override fun show(activity: Activity) {
    }

    override fun resume() {
    }

    override fun getBiddingInfo(): MediaLoaderParams = loaderParams

    override fun setBiddingListener(listener: MediaLoaderParams) {
        // Replaces the loader params used by later show and click reports and returned by
        // getBiddingInfo.
        loaderParams = listener
    }

    /** GroMore bids internally; no notice goes back. */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
    }

    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
    }

    override fun getTitle(): String = feedAd?.title ?: ""
    override fun getDescription(): String = feedAd?.description ?: ""
    override fun getIcon(): String = feedAd?.iconUrl ?: ""
    /**
     * The fixed label is used when no ad is held or the ad has no button text.
     */
    override fun getButtonText(): String = feedAd?.buttonText ?: "查看详情"
    /**
     * Always returns a new ArrayList, empty when nothing is loaded.
     */
    override fun getImageList(): ArrayList<String> = ArrayList(feedAd?.imageList ?: emptyList())
    /**
     * Returns the first image URL, or an empty string when there is none.
     */
    override fun getSource(): String = feedAd?.imageList?.firstOrNull() ?: ""
    override fun getAppName(): String? = null
    override fun getPublisher(): String? = null
    override fun getVersionName(): String? = null
    override fun getAdLabel(): String? = null
    override fun getAdLogo(): String? = null
    override fun getActionUrl(): String? = null
    override fun getDeeplink(): String? = null
    override fun getMediaView(): View? = null
    override fun getAdType(): Int = 0
    override fun getImageMode(): Int = 0
    /**
     * The raw TTFeedAd, null before load and after destroy.
     */
    override fun getRawData(): Any? = feedAd
    override fun getExtras(): Map<String, Any>? = null
    override fun getReadType(): VortexMediaReadType = VortexMediaReadType.TYPE_MATERIAL
    override fun getActionType(): VortexMediaActionType = VortexMediaActionType.ACTION_INFO
    override fun getDisplayType(): VortexMediaDisplayType = VortexMediaDisplayType.TYPE_LARGE_PICTURE

    override fun destroy() {
        // Base teardown runs first, then the feed ad reference and the GroMore showing entry for
        // this adId are dropped.
        super.destroy()
        feedAd = null
        GMCommonHelper.removeMediaParams(adId)
    }
}

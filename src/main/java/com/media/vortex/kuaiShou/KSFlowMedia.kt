/*
 * Adapts one feed ad slot from the Ks ad SDK to the shared MediaFlowProxy interface and serves it
 * in one of two modes chosen by slotConfig.slotShowType: "ListFlowMaterial" loads a KsNativeAd
 * that the host lays out itself, and "ListFlowTemplate" loads a KsFeedAd whose view the SDK
 * renders. requestAd picks the mode and tries the per-slot queue in KsAdCache first, then falls
 * back to a network load. Each load keeps the first ad, verifies it, and queues the extras for
 * later requests. A verified ad reaches the caller through handleNativeResult or handleFeedAd, and
 * the host then attaches it with registerTargetView (material) or show(viewContainer) (template).
 * Bidding outcomes flow back to the SDK through onBiddingSuccess and onBiddingFailed, and destroy
 * releases the ad objects, views and the BQTBiddingCache entry.
 */
package com.media.vortex.kuaiShou

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.almenex.vortex.basic.a0.ViewRegistrar
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.config2.MediaProxyHolder
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.basic.util.DensityConverter
import cn.almenex.vortex.kuaiShou.cache.KsAdCache
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.NativeAdExtraData
import com.media.vortex.basic.activity.flow.MediaFlowActivity
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.bean.VortexMediaActionType
import com.media.vortex.basic.bridge.bean.VortexMediaDisplayType
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.media.type.flow.MediaFlowProxy
import com.media.vortex.basic.private_.MediaPrivateLogger
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * One instance wraps at most one loaded ad; which of nativeAd or feedAd is set depends on
 * slotConfig.slotShowType. Every failure path in the request flow calls destroy() after the
 * callback, so a failed instance should not be reused.
 */
internal class KSFlowMedia(
    slotConfig: MediaSlotConfig,
    var loaderParams: MediaLoaderParams
) : MediaFlowProxy(slotConfig) {
    /**
     * Set only in "ListFlowMaterial" mode, either polled from KsAdCache.nativeAdPool or taken as
     * the first ad of a fresh load. Most material getters read from it and fall back to null or ""
     * before a load.
     */
    private var nativeAd: KsNativeAd? = null
    /**
     * Set only in "ListFlowTemplate" mode; the source of feedView and the target of the template
     * interaction listener set in show(viewContainer).
     */
    private var feedAd: KsFeedAd? = null
    /**
     * Built from feedAd in handleFeedAd, so it stays null until a template request succeeds;
     * getMediaView returns it.
     */
    private var feedView: View? = null
    /**
     * Created from nativeAd in registerTargetView, and only for video material (materialType 1),
     * then placed into the host's mediaView.
     */
    private var videoView: View? = null

    /**
     * Captured in requestAd and read later by handleFeedAd and registerTargetView for the autoplay
     * and mute settings.
     */
    private var requestParams: SlotRequestParams? = null

    private val logTag: String = "KSFlowMedia"

    override val platformName: String = "KS"

    /**
     * interactionType 1 maps to ACTION_DOWNLOAD and 2 to ACTION_INFO; a null nativeAd (template
     * mode or not yet loaded) falls to ACTION_UNKNOWN.
     */
    override fun getActionType(): VortexMediaActionType = when (nativeAd?.interactionType) {
            1 -> {
                VortexMediaActionType.ACTION_DOWNLOAD
            }

            2 -> {
                VortexMediaActionType.ACTION_INFO
            }

            else -> {
                VortexMediaActionType.ACTION_UNKNOWN
            }
        }

    override fun getAdLogo(): String? = nativeAd?.introductionInfoUrl

    override fun getAdLabel(): String? = nativeAd?.appPackageName

    override fun getAdType(): Int = feedView?.height ?: 0

    override fun getAppName(): String? = nativeAd?.appName

    override fun getActionUrl(): String? = nativeAd?.permissionInfoUrl

    /**
     * A null or empty actionDescription gets a fixed label picked by interactionType, with type 1
     * getting its own text and every other value getting the other one. Otherwise the ad's own
     * description is returned unchanged.
     */
    override fun getButtonText(): String = when {
            (nativeAd?.actionDescription ?: "").isEmpty() -> {
                if (nativeAd?.interactionType == 1) "立即下载" else "查看详情"
            }

            else -> {
                nativeAd?.actionDescription ?: "查看详情"
            }
        }

    override fun getDescription(): String = nativeAd?.adDescription ?: ""

    override fun getDeeplink(): String? = nativeAd?.appPrivacyUrl

    /**
     * A null nativeAd or any materialType outside 1, 2, 3 and 8 yields TYPE_NORMAL. Type 1
     * (TYPE_VIDEO) is also the case that registerTargetView uses to decide whether to build a
     * video view.
     */
    override fun getDisplayType(): VortexMediaDisplayType = when (nativeAd?.materialType) {
            2 -> {
                VortexMediaDisplayType.TYPE_LARGE_PICTURE
            }

            3 -> {
                VortexMediaDisplayType.TYPE_GROUP_PICTURES
            }

            1 -> {
                VortexMediaDisplayType.TYPE_VIDEO
            }

            8 -> {
                VortexMediaDisplayType.TYPE_LIVE
            }

            else -> {
                VortexMediaDisplayType.TYPE_NORMAL
            }
        }

    override fun getExtras(): Map<String, Any>? = null

    override fun getIcon(): String = nativeAd?.appIconUrl ?: ""

    /**
     * Collects the URL of every image in nativeAd.imageList in order; the result is an empty list
     * when there is no native ad or no image list.
     */
    override fun getImageList(): ArrayList<String> {
            val list = ArrayList<String>()
            nativeAd?.imageList?.let {
                for (item in it) {
                    list.add(item.imageUrl)
                }
            }
            return list
        }

    override fun getImageMode(): Int = feedView?.width ?: 0

    override fun getPublisher(): String? = nativeAd?.corporationName

    /**
     * Returns the SDK object for the active mode, so callers get a KsFeedAd for templates, a
     * KsNativeAd for material, and null for any other show type.
     */
    override fun getRawData(): Any? = when (slotConfig.slotShowType) {
            "ListFlowTemplate" -> {
                feedAd
            }

            "ListFlowMaterial" -> {
                nativeAd
            }

            else -> {
                null
            }
        }

    override fun getReadType(): VortexMediaReadType = when (slotConfig.slotShowType) {
            "ListFlowTemplate" -> {
                VortexMediaReadType.TYPE_TEMPLATE
            }

            "ListFlowMaterial" -> {
                VortexMediaReadType.TYPE_MATERIAL
            }

            else -> {
                VortexMediaReadType.TYPE_UNKNOWN
            }
        }

    /**
     * Prefers the first image's URL and falls back to the app icon URL when the image list is null
     * or empty; with no native ad at all, both branches produce "".
     */
    override fun getSource(): String = when {
            nativeAd?.imageList.isNullOrEmpty() -> {
                nativeAd?.appIconUrl ?: ""
            }

            else -> {
                nativeAd?.imageList?.first()?.imageUrl ?: ""
            }
        }

    /**
     * For interactionType 1 the title is the app name, and for every other value, including a null
     * ad, it is the product name, with "" as the fallback.
     */
    override fun getTitle(): String = when (nativeAd?.interactionType) {
            1 -> {
                nativeAd?.appName ?: ""
            }

            else -> {
                nativeAd?.productName ?: ""
            }
        }

    override fun getVersionName(): String? = nativeAd?.appVersion


    override fun getMediaView(): View? = feedView

    override fun getBiddingInfo(): MediaLoaderParams = loaderParams

    /**
     * Replaces the whole loaderParams object, so later bidding checks (tacticsType, nestedState,
     * biddingMinimumPrice) read the new values.
     */
    override fun setBiddingListener(listener: MediaLoaderParams) {
        loaderParams = listener
    }

    /**
     * Entry point for loading; the callback is invoked exactly once on the path that ends, with
     * either this instance or a MediaResult carrying a null ad and an error code.
     */
    fun requestAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        // Stored before dispatch because the video settings in handleFeedAd and registerTargetView
        // read it after the load completes.
        requestParams = requestCallback.requestParams
        when (slotConfig.slotShowType) {
            "ListFlowMaterial" -> requestNativeAd(requestCallback)
            "ListFlowTemplate" -> requestFeedAd(requestCallback)
            else -> {
                // Any show type other than the two supported ones fails at once with code 40002,
                // without touching the SDK or the cache pools.
                val requestError =
                    MediaResult<MediaAdBase>(null, 40002, "聚合广告位中包含不合法的广告展示类型: ShowType=${slotConfig.slotShowType}")
                requestCallback.callback(requestError)
                MediaEventReporter.reportError(
                    slotConfig,
                    loaderParams,
                    40002,
                    "聚合广告位中包含不合法的广告展示类型配置: ShowType=${slotConfig.slotShowType}"
                )
                // Called after the callback and the error report, so both still see the slot state
                // before it is cleared.
                this.destroy()
            }
        }
    }

    /**
     * Runs super.destroy() first and then drops both ad objects and both views. It is called from
     * every failure path of the request flow, so it must tolerate fields that were never set.
     */
    override fun destroy() {
        super.destroy()

        nativeAd?.let {
            MediaPrivateLogger.info(
                logTag, "销毁快手联盟信息流自渲染广告结果: ${it.hashCode()}"
            )
        }
        nativeAd = null

        feedAd?.let {
            MediaPrivateLogger.info(
                logTag, "销毁快手联盟信息流模板渲染广告结果: ${it.hashCode()}"
            )
        }
        feedAd = null

        // The video view is detached from whatever parent registerTargetView gave it, so the host
        // layout no longer holds it after destroy.
        if (videoView?.parent != null && videoView?.parent is ViewGroup) {
            (videoView?.parent as ViewGroup?)?.removeView(videoView)
        }
        videoView = null

        requestParams = null

        // Pairs with the BQTBiddingCache.put calls in verifyNativeAd and verifyFeedAd, which key
        // the ad by this instance's adId.
        BQTBiddingCache.remove(adId)

        feedView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                (it.parent as ViewGroup?)?.removeAllViews()
            }
        }
        feedView = null
    }

    override fun resume() {

    }

    /**
     * Full-screen path: marks the ad visible and stores this instance in
     * MediaProxyHolder.flowProxy before MediaFlowActivity.openActivity is called.
     */
    override fun show(activity: Activity) {
        setVisible(true)
        MediaProxyHolder.flowProxy = this
        MediaFlowActivity.openActivity(activity)
    }

    /**
     * Reports a lost auction back to the SDK through reportAdExposureFailed. Nothing is sent
     * unless tacticsType is "Bidding", and the same guards as onBiddingSuccess apply.
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (loaderParams.tacticsType != "Bidding") {
            return
        }
        // A nested slot (nestedState 1) ignores results that lack includeBiddingResult and waits
        // for a call that carries them.
        if (loaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) {
            MediaPrivateLogger.info(logTag, "快手联盟代码位属于被嵌套状态，等待包装类返回竞价结果～")
            return
        }
        // When isClickable() is true, the method logs and returns without reporting anything.
        if (isClickable()) {
            MediaPrivateLogger.info(logTag, "快手联盟代码位已上报竞价回传～")
            return
        }

        setAutoPlay(true)
        val lossInfo = AdExposureFailedReason().apply {
            // A winning price from this same platform is passed through unchanged. Any other
            // winner's price is scaled by (1 + GlobalFlags.INSTANCE.defaultRatio) and truncated to Int. For
            // example, 100 with a ratio of 0.1 becomes 110.
            winEcpm = when {
                biddingFailedData.successPlatform == "KS" -> {
                    biddingFailedData.successPrice
                }

                else -> {
                    (biddingFailedData.successPrice * (1 + GlobalFlags.INSTANCE.defaultRatio)).toInt()
                }
            }
            // adnType follows failedType: 1 for LossToOwnSlot and LossToOwnBidding, 2 for
            // LossToOtherPartner, and 3 plus adnName "other" for LossToADX. Other failed types
            // leave both fields unset.
            when (biddingFailedData.failedType) {
                BiddingFailedType.LossToOwnSlot, BiddingFailedType.LossToOwnBidding -> {
                    adnType = 1
                }

                BiddingFailedType.LossToOtherPartner -> {
                    adnType = 2
                    when (biddingFailedData.successPlatform) {
                        "YLH", "CSJ", "BQT" -> Unit
                    }
                }

                BiddingFailedType.LossToADX -> {
                    adnType = 3
                    adnName = "other"
                }

                else -> Unit
            }
        }
        // Only BiddingFailedReason.FloorPrice maps to reason 1; every other reason, including a
        // null one, is sent as 2.
        val biddingReason = when (biddingFailedData.failedReason) {
            BiddingFailedReason.FloorPrice -> 1
            else -> 2
        }
        MediaPrivateLogger.info(
            logTag,
            "上报快手联盟信息流Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${sortIndex}, WinPrice=${lossInfo.winEcpm}"
        )
        // The report goes to whichever SDK object matches the show type, so a null ad for that
        // mode makes this a no-op.
        when (slotConfig.slotShowType) {
            "ListFlowMaterial" -> {
                nativeAd?.reportAdExposureFailed(biddingReason, lossInfo)
            }

            "ListFlowTemplate" -> {
                feedAd?.reportAdExposureFailed(biddingReason, lossInfo)
            }

            else -> Unit
        }
    }

    /**
     * Reports a won auction to the SDK through setBidEcpm, passing this slot's sortIndex as the
     * bid and the runner-up's failedPrice as the loss price. For example, sortIndex 150 and
     * failedPrice 120 send setBidEcpm(150, 120).
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        if (loaderParams.tacticsType != "Bidding") {
            return
        }
        // The nested-slot and isClickable() guards here match onBiddingFailed, so at most one of
        // the two SDK reports gets past them while isClickable() stays true.
        if (loaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) {
            MediaPrivateLogger.info(logTag, "快手联盟代码位属于被嵌套状态，等待包装类返回竞价结果～")
            return
        }
        if (isClickable()) {
            MediaPrivateLogger.info(logTag, "快手联盟代码位已上报竞价回传～")
            return
        }

        setAutoPlay(true)
        val lossPrice = biddingSuccessData.failedPrice
        MediaPrivateLogger.info(
            logTag,
            "上报快手联盟信息流Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${sortIndex}, LossPrice=${lossPrice}"
        )
        // As in onBiddingFailed, the call targets nativeAd or feedAd by show type and is silently
        // skipped when that object is null.
        when (slotConfig.slotShowType) {
            "ListFlowMaterial" -> {
                nativeAd?.setBidEcpm(sortIndex, lossPrice)
            }

            "ListFlowTemplate" -> {
                feedAd?.setBidEcpm(sortIndex, lossPrice)
            }

            else -> Unit
        }
    }

    /**
     * Material-mode binding: hooks clicks and impressions of the host views to nativeAd and, for
     * video material, places the SDK video view into mediaView. The call does nothing SDK-side
     * when nativeAd is null.
     */
    override fun registerTargetView(
        viewContainer: ViewGroup,
        mediaView: FrameLayout?,
        clickView: View,
        creativeViews: List<View>
    ) {
        // Clears any earlier registration on the container before registering it again, so a
        // recycled container does not keep the old ad's binding.
        ViewRegistrar.clear(viewContainer)
        ViewRegistrar.register(viewContainer)
        // Values 2 and 1 tag the main click view and the creative views for the SDK's map
        // overload. If a view appears in both, the creativeViews loop runs second and its value 1
        // wins.
        val clickViews = mutableMapOf<View, Int>()
        clickViews[clickView] = 2
        creativeViews.forEach { clickViews[it] = 1 }

        val onAdInteractionListener = object : KsNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, nativeAd: KsNativeAd?) {
                MediaPrivateLogger.debug(
                    logTag, "快手联盟信息流自渲染广告点击: HashCode=${this@KSFlowMedia.nativeAd?.hashCode() ?: 0}"
                )
                // notifyClick() runs on every click, while MediaEventReporter gets the click only
                // when tryRequest() returns true. MediaCommonHelper.trackEvent runs on every click
                // regardless.
                notifyClick()
                if (tryRequest()) {
                    MediaEventReporter.report("click", slotConfig, loaderParams)
                }
                MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
            }

            override fun onAdShow(nativeAd: KsNativeAd?) {
                MediaPrivateLogger.debug(
                    logTag, "快手联盟信息流自渲染广告展示: HashCode=${this@KSFlowMedia.nativeAd?.hashCode() ?: 0}"
                )
                // Same split as in onAdClicked: notifyExpose() and trackEvent run on every
                // impression, and the MediaEventReporter "show" event is gated by tryShow().
                notifyExpose()
                if (tryShow()) {
                    MediaEventReporter.report("show", slotConfig, loaderParams)
                }
                MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
            }

            override fun onDownloadTipsDialogShow() {
                MediaPrivateLogger.debug(logTag, "快手联盟信息流自渲染广告展示下载合规弹窗")
            }

            override fun onDownloadTipsDialogDismiss() {
                MediaPrivateLogger.debug(logTag, "快手联盟信息流自渲染广告关闭下载合规弹窗")
            }

            // Returning false leaves the download confirmation dialog to the SDK instead of the
            // host.
            override fun handleDownloadDialog(dialogClickListener: DialogInterface.OnClickListener): Boolean {
                return false
            }
        }

        // The map overload that carries the click-view tags needs an Activity. When the
        // container's context is not an Activity, only clickView is registered and creativeViews
        // are not bound.
        if (viewContainer.context is Activity) {
            nativeAd?.registerViewForInteraction(
                viewContainer.context as Activity,
                viewContainer,
                clickViews,
                onAdInteractionListener
            )
        } else {
            nativeAd?.registerViewForInteraction(
                viewContainer,
                arrayListOf(clickView),
                onAdInteractionListener
            )
        }

        // The video branch needs both a host mediaView and video material (materialType 1); image
        // ads skip it and leave videoView null.
        if (mediaView != null && nativeAd?.materialType == 1) {
            bindVideoListener()

            val videoAutoPlay = when (requestParams?.videoAutoPlay ?: 1) {
                "WIFI" -> 2
                "NEVER" -> 3
                else -> 1
            }
            // Sound is enabled unless requestParams.videoMutePlay is true, and a missing
            // requestParams counts as not muted.
            val videoPlayConfig =
                KsAdVideoPlayConfig.Builder().videoSoundEnable(!(requestParams?.videoMutePlay ?: false))
                    .videoAutoPlayType(videoAutoPlay).build()
            // A new video view is requested on each registration and replaces any earlier
            // videoView reference.
            videoView = nativeAd?.getVideoView(viewContainer.context, videoPlayConfig)
            videoView?.let {
                // The view is detached from any old parent first, because adding a view that still
                // has a parent throws. The parent == null check then guards the add in case
                // removal did not detach it.
                if (it.parent != null && it.parent is ViewGroup) {
                    (it.parent as ViewGroup?)?.removeView(it)
                }
                if (it.parent == null) {
                    mediaView.removeAllViews()
                    mediaView.addView(it)
                }
            }
        }
    }

    /**
     * Template-mode display: installs the interaction listener on feedAd and then moves feedView
     * into viewContainer, replacing all of the container's children. If no template ad has loaded,
     * feedView is null and nothing is attached.
     */
    override fun show(viewContainer: ViewGroup) {
        feedAd?.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
            override fun onAdClicked() {
                MediaPrivateLogger.debug(
                    logTag, "快手联盟信息流模板渲染广告点击: HashCode=${this@KSFlowMedia.feedAd?.hashCode() ?: 0}"
                )
                notifyClick()
                if (tryRequest()) {
                    MediaEventReporter.report("click", slotConfig, loaderParams)
                }
                MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
            }

            override fun onAdShow() {
                MediaPrivateLogger.debug(
                    logTag, "快手联盟信息流模板渲染广告展示: HashCode=${this@KSFlowMedia.feedAd?.hashCode() ?: 0}"
                )
                notifyExpose()
                if (tryShow()) {
                    MediaEventReporter.report("show", slotConfig, loaderParams)
                }
                MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
            }

            // A dislike tap is forwarded as a close through notifyClose(); no event is sent to
            // MediaEventReporter for it.
            override fun onDislikeClicked() {
                MediaPrivateLogger.debug(logTag, "快手联盟信息流模板渲染广告不喜欢点击")
                notifyClose()
            }

            override fun onDownloadTipsDialogShow() {
                MediaPrivateLogger.debug(logTag, "快手联盟信息流模板渲染广告展示下载合规弹")
            }

            override fun onDownloadTipsDialogDismiss() {
                MediaPrivateLogger.debug(logTag, "快手联盟信息流模板渲染广告关闭下载合规弹窗")
            }
        })

        // Same detach-then-add rule as the video view in registerTargetView, so feedView can move
        // between containers without an exception.
        feedView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                (it.parent as ViewGroup?)?.removeView(it)
            }
            if (it.parent == null) {
                viewContainer.removeAllViews()
                viewContainer.addView(it)
            }
        }
    }

    /**
     * Template load path. The per-slot pool in KsAdCache.feedAdPool is tried first; on a miss,
     * loadConfigFeedAd runs and its first ad is used while the rest refill the pool.
     */
    private fun requestFeedAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        slotConfig.mediaSlotLog?.insertSlotRequestTime()

        // Pools are keyed by slotId, so every instance sharing a slot draws from and refills the
        // same queue.
        val adList = KsAdCache.feedAdPool[slotConfig.slotId]
        if (adList.isNullOrEmpty().not()) {
            MediaPrivateLogger.info(
                logTag, "快手联盟信息流模板渲染广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${KsAdCache.feedAdPool[slotConfig.slotId]?.size}"
            )
            // poll() can still return null if another consumer emptied the queue after the
            // emptiness check; in that case the code falls through to a network load.
            feedAd = KsAdCache.feedAdPool[slotConfig.slotId]?.poll()
            if (feedAd != null) {
                MediaPrivateLogger.info(
                    logTag, "从快手联盟信息流模板渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}, HashCode=${feedAd.hashCode()}"
                )
                // A pooled ad is verified again with invokeResult true, so its bidding price is
                // recorded against this instance's adId and a failure reaches the callback. The
                // return after this block keeps a pool hit from also starting a network load.
                if (verifyFeedAd(feedAd, requestCallback, true)) {
                    handleFeedAd(requestCallback)
                }
                return
            }
        }
        MediaPrivateLogger.info(
            logTag, "未从快手联盟信息流模板渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}"
        )

        // A viewAcceptedWidth of -1f means the width comes from MediaResource.imageWidth(); any
        // other value is converted with DensityConverter.toPx before it goes to the scene.
        val targetWidth = if (requestCallback.requestParams.viewAcceptedWidth == -1f) {
            MediaResource.imageWidth().toInt()
        } else {
            DensityConverter.toPx(requestCallback.requestParams.viewAcceptedWidth)
        }

        // adNum asks for slotMediaRequestCount ads but at least one. A count of 0 requests 1,
        // while a count of 3 requests 3, of which the first is used and up to two are pooled.
        val adScene: KsScene = KsScene.Builder(slotConfig.slotId.toLong()).width(targetWidth)
            .adNum(loaderParams.slotMediaRequestCount.coerceAtLeast(1)).setNativeAdExtraData(NativeAdExtraData().apply {
                setShowLiveStatus(1)
                setShowLiveStyle(1)
            }).build()
        // A null load manager (SDK not initialized) skips the request entirely and takes the ?:
        // run branch with code 10002.
        KsAdSDK.getLoadManager()?.loadConfigFeedAd(adScene, object : KsLoadManager.FeedAdListener {
            override fun onFeedAdLoad(adList: MutableList<KsFeedAd>?) {
                // A null or empty list fails with 40003 and nothing is added to the pool.
                if (adList.isNullOrEmpty()) {
                    MediaPrivateLogger.info(
                        logTag, "快手联盟信息流模板渲染广告请求返回空列表: SlotKey=${slotConfig.key}"
                    )
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40003, "快手联盟信息流模板渲染广告请求返回空列表"
                    )
                    val requestError =
                        MediaResult<MediaAdBase>(null, 40003, "快手联盟信息流模板渲染广告请求返回空列表")
                    requestCallback.callback(requestError)
                    destroy()
                    return
                }
                MediaPrivateLogger.info(
                    logTag, "快手联盟信息流模板渲染广告请求到的数量为: Size=${adList.size}"
                )

                // Every ad after the first one goes to the pool for later requests.
                for ((index, ad) in adList.withIndex()) {
                    if (index < 1) {
                        continue
                    }
                    if (verifyFeedAd(ad, requestCallback, false)) {
                        if (KsAdCache.feedAdPool.containsKey(slotConfig.slotId)) {
                            KsAdCache.feedAdPool[slotConfig.slotId]?.offer(ad)
                        } else {
                            KsAdCache.feedAdPool[slotConfig.slotId] = ConcurrentLinkedQueue<KsFeedAd>().apply {
                                offer(ad)
                            }
                        }
                    }
                }

                // The first ad is verified only after the extras are pooled, so a first ad below
                // the bidding floor still leaves the passing extras available to later requests.
                feedAd = adList.first()
                if (verifyFeedAd(feedAd, requestCallback, true)) {
                    handleFeedAd(requestCallback)
                }
            }

            // The SDK's own code and message are passed through unchanged, with a null message
            // turned into "".
            override fun onError(code: Int, message: String?) {
                MediaPrivateLogger.info(
                    logTag, "快手联盟信息流模板渲染广告请求失败: Code=$code Message=${message ?: ""}"
                )
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(code, message)
                val requestError = MediaResult<MediaAdBase>(null, code, message ?: "")
                requestCallback.callback(requestError)
                destroy()
            }
        }) ?: run {
            // Reached only when KsAdSDK.getLoadManager() returns null; the callback gets code
            // 10002 and the instance is destroyed.
            requestCallback.callback(MediaResult(null, 10002, "快手联盟SDK未初始化"))
            destroy()
        }
    }

    /**
     * Material load path with the same structure as requestFeedAd: try KsAdCache.nativeAdPool,
     * otherwise call loadNativeAd, use the first ad and pool the verified extras.
     */
    private fun requestNativeAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        slotConfig.mediaSlotLog?.insertSlotRequestTime()

        val adList = KsAdCache.nativeAdPool[slotConfig.slotId]
        if (adList.isNullOrEmpty().not()) {
            MediaPrivateLogger.info(
                logTag, "快手联盟信息流自渲染广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${KsAdCache.nativeAdPool[slotConfig.slotId]?.size}"
            )
            // As in the template path, a null poll result falls through to a fresh network load
            // instead of failing.
            nativeAd = KsAdCache.nativeAdPool[slotConfig.slotId]?.poll()
            if (nativeAd != null) {
                MediaPrivateLogger.info(
                    logTag, "从快手联盟信息流自渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}, HashCode=${nativeAd.hashCode()}"
                )
                if (verifyNativeAd(nativeAd, requestCallback, true)) {
                    handleNativeResult(requestCallback)
                }
                return
            }
        }
        MediaPrivateLogger.info(
            logTag, "未从快手联盟信息流自渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}"
        )

        // Unlike the template scene, no width is set here because the host renders the material
        // itself.
        val adScene: KsScene = KsScene.Builder(slotConfig.slotId.toLong()).adNum(loaderParams.slotMediaRequestCount.coerceAtLeast(1))
            .setNativeAdExtraData(NativeAdExtraData().apply {
                setShowLiveStatus(1)
                setShowLiveStyle(1)
            }).build()
        KsAdSDK.getLoadManager()?.loadNativeAd(adScene, object : KsLoadManager.NativeAdListener {
            override fun onNativeAdLoad(adList: MutableList<KsNativeAd>?) {
                if (adList.isNullOrEmpty()) {
                    MediaPrivateLogger.info(
                        logTag, "快手联盟信息流自渲染广告请求返回空列表: SlotKey=${slotConfig.key}"
                    )
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40003, "快手联盟信息流自渲染广告请求返回空列表"
                    )
                    val requestError =
                        MediaResult<MediaAdBase>(null, 40003, "快手联盟信息流自渲染广告请求返回空列表")
                    requestCallback.callback(requestError)
                    destroy()
                    return
                }
                MediaPrivateLogger.info(
                    logTag, "快手联盟信息流自渲染广告请求到的数量为: Size=${adList.size}"
                )

                // Every ad after the first one goes to the pool for later requests.
                for ((index, ad) in adList.withIndex()) {
                    if (index < 1) {
                        continue
                    }
                    if (verifyNativeAd(ad, requestCallback, false)) {
                        if (KsAdCache.nativeAdPool.containsKey(slotConfig.slotId)) {
                            KsAdCache.nativeAdPool[slotConfig.slotId]?.offer(ad)
                        } else {
                            KsAdCache.nativeAdPool[slotConfig.slotId] = ConcurrentLinkedQueue<KsNativeAd>().apply {
                                offer(ad)
                            }
                        }
                    }
                }

                // Verified after the extras are pooled, so a failing first ad does not stop the
                // other ads from being cached.
                nativeAd = adList.first()
                if (verifyNativeAd(nativeAd, requestCallback, true)) {
                    handleNativeResult(requestCallback)
                }
            }

            override fun onError(code: Int, message: String?) {
                MediaPrivateLogger.info(
                    logTag, "快手联盟信息流自渲染广告请求失败: Code=$code Message=${message ?: ""}"
                )
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(code, message)
                val requestError = MediaResult<MediaAdBase>(null, code, message ?: "")
                requestCallback.callback(requestError)
                destroy()
            }
        }) ?: run {
            requestCallback.callback(MediaResult(null, 10002, "快手联盟SDK未初始化"))
            destroy()
        }
    }

    /**
     * Finishes a template result: builds the play config from requestParams, creates feedView from
     * the request's context, stamps lastShowTime and hands this instance to the callback.
     */
    private fun handleFeedAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        MediaPrivateLogger.info(
            logTag, "处理快手联盟信息流模板渲染广告结果: HashCode=${feedAd?.hashCode() ?: 0}"
        )

        val videoAutoPlay = when (requestParams?.videoAutoPlay ?: 1) {
            "WIFI" -> 2
            "NEVER" -> 3
            else -> 1
        }
        val videoPlayConfig =
            KsAdVideoPlayConfig.Builder().videoSoundEnable(!(requestParams?.videoMutePlay ?: false))
                .videoAutoPlayType(videoAutoPlay).build()

        // The view is created here and not in show(viewContainer), so getMediaView, getAdType and
        // getImageMode have data as soon as the callback fires.
        feedView = feedAd?.getFeedView(requestCallback.context)
        feedAd?.setVideoPlayConfig(videoPlayConfig)
        // Uses elapsedRealtime, which counts from boot and is not affected by wall-clock changes,
        // so differences against lastShowTime stay meaningful.
        lastShowTime = SystemClock.elapsedRealtime()
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        requestCallback.callback(MediaResult(this))
    }

    /**
     * Material results need no view at load time, since views are bound later in
     * registerTargetView. Only the timestamp and the success log are recorded before the callback.
     */
    private fun handleNativeResult(requestCallback: MediaRequestCallback<MediaAdBase>) {
        MediaPrivateLogger.info(
            logTag, "处理快手联盟信息流自渲染广告结果: HashCode=${nativeAd?.hashCode() ?: 0}"
        )

        lastShowTime = SystemClock.elapsedRealtime()
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        requestCallback.callback(MediaResult(this))
    }

    /**
     * Returns true when the ad may be used. invokeResult is true only for the ad that answers the
     * current request, so only that ad triggers the callback, the destroy or the cache-manager
     * hand-off; pooled extras are checked with false and silently dropped on failure.
     */
    private fun verifyNativeAd(
        nativeAd: KsNativeAd?, requestCallback: MediaRequestCallback<MediaAdBase>, invokeResult: Boolean
    ): Boolean {
        // A null ad can reach here from an emptied pool race or a null first element; only the
        // answering ad reports 40005 and destroys the instance.
        if (nativeAd == null) {
            if (invokeResult) {
                val requestError = MediaResult<MediaAdBase>(
                    null, 40005, "检测广告对象时，广告对象为空"
                )
                requestCallback.callback(requestError)
                destroy()
            }
            return false
        }

        // Outside "Bidding" tactics no price check runs, so any non-null ad passes.
        if (loaderParams.tacticsType == "Bidding") {
            // Every call overwrites the recorded price and the BQTBiddingCache entry under the
            // same adId, so when extras are verified the last one checked is what remains until
            // the first ad is verified.
            slotConfig.insertBiddingPrice(adId, nativeAd.ecpm)
            BQTBiddingCache.put(adId, nativeAd)
            MediaPrivateLogger.debug(
                logTag, "快手联盟自渲染Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${nativeAd.ecpm}"
            )
            // The test reads slotConfig.biddingPrice as set by insertBiddingPrice. A price of 0
            // always fails; otherwise, with biddingMinimumPrice 100, a price of 99 fails and 100
            // passes.
            if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                // Only the first ad hands this instance to the bidding cache manager; an extra ad
                // is just skipped. Unlike the null case, it is not destroyed here.
                if (invokeResult) {
                    MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this)
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40004, "Bidding广告价格未超过底价: Price=${nativeAd.ecpm}"
                    )
                    val requestError = MediaResult<MediaAdBase>(
                        null, 40004, "Bidding广告价格未超过底价: Price=${nativeAd.ecpm}"
                    )
                    requestCallback.callback(requestError)
                }
                return false
            }
        }
        return true
    }

    /**
     * Template counterpart of verifyNativeAd, with the same return value and the same invokeResult
     * rules for callbacks, destroy and the cache-manager hand-off.
     */
    private fun verifyFeedAd(
        feedAd: KsFeedAd?, requestCallback: MediaRequestCallback<MediaAdBase>, invokeResult: Boolean
    ): Boolean {
        // Same null handling as verifyNativeAd: code 40005 and destroy only for the ad that
        // answers the request.
        if (feedAd == null) {
            if (invokeResult) {
                val requestError = MediaResult<MediaAdBase>(
                    null, 40005, "检测广告对象时，广告对象为空"
                )
                requestCallback.callback(requestError)
                destroy()
            }
            return false
        }

        // The same floor rule applies as in verifyNativeAd. A price of 0 or one below floorPrice
        // fails; only the first ad submits the instance to the cache manager.
        if (loaderParams.tacticsType == "Bidding") {
            slotConfig.insertBiddingPrice(adId, feedAd.ecpm)
            BQTBiddingCache.put(adId, feedAd)
            MediaPrivateLogger.debug(
                logTag, "快手联盟模板渲染Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${feedAd.ecpm}"
            )
            // A failing extra ad returns false without a callback, so requestFeedAd simply does
            // not pool it.
            if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                if (invokeResult) {
                    MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this)
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40004, "Bidding广告价格未超过底价: Price=${feedAd.ecpm}"
                    )
                    val requestError = MediaResult<MediaAdBase>(
                        null, 40004, "Bidding广告价格未超过底价: Price=${feedAd.ecpm}"
                    )
                    requestCallback.callback(requestError)
                }
                return false
            }
        }
        return true
    }

    /**
     * Forwards the native video's playback events to the base class's videoPlayListener, which may
     * be null. Only registerTargetView calls this, and only for video material.
     */
    private fun bindVideoListener() {
        nativeAd?.setVideoPlayListener(object : KsNativeAd.VideoPlayListener {
            override fun onVideoPlayStart() {
                MediaPrivateLogger.info(logTag, "快手联盟信息流自渲染广告视频开始播放")
                videoPlayListener?.videoPlayStart()
            }

            // A pause is reported as videoPlayStop, and onVideoPlayResume below reports
            // videoPlayStart again, so listeners see a resume as a new start.
            override fun onVideoPlayPause() {
                MediaPrivateLogger.info(logTag, "快手联盟信息流自渲染广告视频播放暂停")
                videoPlayListener?.videoPlayStop()
            }

            override fun onVideoPlayResume() {
                MediaPrivateLogger.info(logTag, "快手联盟信息流自渲染广告视频播放恢复")
                videoPlayListener?.videoPlayStart()
            }

            override fun onVideoPlayComplete() {
                MediaPrivateLogger.info(logTag, "快手联盟信息流自渲染广告视频播放完成")
                videoPlayListener?.videoPlayCompleted()
            }

            // Playback errors go both to the listener and to MediaEventReporter as code 40007,
            // with the SDK's code and extra kept in the message.
            override fun onVideoPlayError(errorCode: Int, extra: Int) {
                MediaPrivateLogger.info(
                    logTag, "快手联盟信息流自渲染广告视频播放异常: Code=$errorCode, Extra=$extra"
                )
                videoPlayListener?.videoPlayError()
                MediaEventReporter.reportError(
                    slotConfig,
                    loaderParams,
                    40007,
                    "快手联盟信息流自渲染广告视频播放异常: Code=$errorCode, Extra=$extra"
                )
            }

            // Readiness is only logged; listeners get no event until playback actually starts.
            override fun onVideoPlayReady() {
                MediaPrivateLogger.info(logTag, "快手联盟信息流自渲染广告视频准备成功")
            }
        })
    }
}

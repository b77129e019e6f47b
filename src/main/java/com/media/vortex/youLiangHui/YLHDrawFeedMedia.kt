/*
 * Wraps one YLH draw-feed ad slot and picks one of two loading paths from slotConfig.slotShowType.
 * "DrawFeedMaterial" loads self-rendered NativeUnifiedADData through a per-slot pool shared by all
 * instances, and the host lays that ad out with registerClickViews. Any other value loads a
 * template NativeExpressADView, which the SDK renders and show(ViewGroup) attaches. Under the
 * "Bidding" tactics type, each loaded ad's ecpm is recorded on slotConfig, the ad is kept in
 * BQTBiddingCache and it is rejected below the floor; onBiddingSuccess and onBiddingFailed later
 * send win and loss data through unifiedAd. Results reach the caller as a MediaResult on
 * request.callback, and destroy releases both ad objects and the bidding cache entry.
 */
package com.media.vortex.youLiangHui

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.youLiangHui.cache.UnifiedAdCache
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache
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
import com.media.vortex.basic.media.type.drawFeed.MediaDrawFeedProxy
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * mediaLoaderParams only seeds the mutable loaderParams below. Every later bidding or reporting
 * decision reads loaderParams at call time, not this constructor value.
 */
class YLHDrawFeedMedia(
    slotConfig: MediaSlotConfig, mediaLoaderParams: MediaLoaderParams
) : MediaDrawFeedProxy(slotConfig) {
    /**
     * Only a material slot exposes its SDK object. A template slot returns null here even after
     * expressAdView has loaded.
     */
    override fun getRawData(): Any? = if (slotConfig.slotShowType == "DrawFeedMaterial") unifiedAd else null

    /**
     * In material mode this stays null, because that path draws through registerClickViews and
     * never sets expressAdView.
     */
    override fun getMediaView(): View? = expressAdView
    /**
     * Set by requestAd and read later by bindUnifiedMediaView and buildVideoOption. If it is still
     * null, those fall back to unmuted playback and the ALWAYS auto-play policy.
     */
    private var slotRequestParams: SlotRequestParams? = null

    private val classTarget: String = "YLHDrawFeedMedia"

    /**
     * The same literal is compared with biddingFailedData.successPlatform in onBiddingFailed, so
     * it decides whether a winning price is forwarded unscaled.
     */
    override val platformName: String = "YLH"
    override fun getReadType(): VortexMediaReadType =
        if (slotConfig.slotShowType == "DrawFeedMaterial") VortexMediaReadType.TYPE_MATERIAL else VortexMediaReadType.TYPE_TEMPLATE
    /**
     * loadExpressAd never sets unifiedAd, so a template slot always gets ACTION_UNKNOWN here.
     */
    override fun getActionType(): VortexMediaActionType =
        if (unifiedAd?.isAppAd == true) VortexMediaActionType.ACTION_DOWNLOAD else VortexMediaActionType.ACTION_UNKNOWN

    /**
     * Maps the SDK pattern code to a display type. For example, pattern 2 gives TYPE_VIDEO, the
     * same value that loadExpressAd and registerClickViews test before they wire up video. A null
     * unifiedAd, as on the template path, falls to TYPE_NORMAL.
     */
    override fun getDisplayType(): VortexMediaDisplayType {
        return when (unifiedAd?.adPatternType) {
            4 -> VortexMediaDisplayType.TYPE_SMALL_PICTURE
            3 -> VortexMediaDisplayType.TYPE_GROUP_PICTURES
            2 -> VortexMediaDisplayType.TYPE_VIDEO
            1 -> VortexMediaDisplayType.TYPE_LARGE_PICTURE
            else -> VortexMediaDisplayType.TYPE_NORMAL
        }
    }

    override fun getExtras(): Map<String, Any>? {
        // Returns the SDK's extraInfo map as it is. It is null when no unified ad is held.
        return unifiedAd?.extraInfo
    }

    /**
     * These material getters read from unifiedAd and fall back to an empty string or 0. On a
     * template slot, or after destroy, they return the fallbacks rather than null.
     */
    override fun getTitle(): String = unifiedAd?.title ?: ""
    override fun getDescription(): String = unifiedAd?.desc ?: ""
    /**
     * Label, logo and source are always empty, and the deeplink and action URL below are always
     * null, whatever ad is loaded.
     */
    override fun getAdLabel(): String = ""
    override fun getAdLogo(): String = ""
    override fun getSource(): String = ""
    /**
     * getAdType and getImageMode both return the raw pattern code, so they always agree.
     */
    override fun getAdType(): Int = unifiedAd?.adPatternType ?: 0
    override fun getImageMode(): Int = unifiedAd?.adPatternType ?: 0
    override fun getDeeplink(): String? = null
    override fun getActionUrl(): String? = null
    /**
     * App name, publisher, version and the three URL properties all come from appMiitInfo. Each is
     * empty when the ad carries no such info.
     */
    override fun getAppName(): String = unifiedAd?.appMiitInfo?.appName ?: ""
    override fun getPublisher(): String = unifiedAd?.appMiitInfo?.authorName ?: ""
    override fun getIcon(): String = unifiedAd?.iconUrl ?: ""
    /**
     * Reads the view's current laid-out size, so it is 0 before layout, on a material slot and
     * after destroy.
     */
    val width: Int get() = expressAdView?.width ?: 0
    val height: Int get() = expressAdView?.height ?: 0
    /**
     * Unlike the other text getters, the button text falls back to a fixed label rather than an
     * empty string.
     */
    override fun getButtonText(): String = unifiedAd?.buttonText ?: "查看详情"
    override fun getVersionName(): String = unifiedAd?.appMiitInfo?.versionName ?: ""
    val descriptionUrl: String get() = unifiedAd?.appMiitInfo?.descriptionUrl ?: ""
    val permissionsUrl: String get() = unifiedAd?.appMiitInfo?.permissionsUrl ?: ""
    val privacyUrl: String get() = unifiedAd?.appMiitInfo?.privacyAgreement ?: ""
    val imageUrl: String get() = unifiedAd?.imgUrl ?: ""
    /**
     * Copies the SDK list into a new ArrayList. The result is null when there is no ad or the ad
     * has no image list.
     */
    override fun getImageList(): ArrayList<String>? = unifiedAd?.imgList?.let { ArrayList(it) }

    /**
     * The template path has no unifiedAd, so only a rendered express view counts there.
     */
    val isAvailable: Boolean
        get() = if (slotConfig.slotShowType == "DrawFeedMaterial") {
            // Besides holding an ad, availability requires the SDK to still report it valid and
            // the inherited isEnabled flag to be false.
            unifiedAd != null && unifiedAd?.isValid == true && !isEnabled
        } else {
            expressAdView != null && !isEnabled
        }

    /**
     * Can be swapped by setBiddingListener. A swap before a bidding callback changes the
     * tacticsType, nestedState, requestId and floor price that callback sees.
     */
    var loaderParams: MediaLoaderParams = mediaLoaderParams

    override fun getBiddingInfo(): MediaLoaderParams = loaderParams

    /**
     * Despite its name, it only replaces loaderParams. No listener object is registered.
     */
    override fun setBiddingListener(listener: MediaLoaderParams) {
        loaderParams = listener
    }

    /**
     * Gates a freshly loaded template view before render. It returns true when rendering may go
     * ahead. A null view reports 40005 through the callback and destroys this object.
     */
    private fun checkExpressAd(
        nativeExpressADView: NativeExpressADView?,
        request: MediaRequestCallback<MediaAdBase>
    ): Boolean {
        if (nativeExpressADView == null) {
            request.callback
                .invoke(MediaResult(null, 40005, "检测广告对象时，广告对象为空"))
            destroy()
            return false
        } else {
            if (loaderParams.tacticsType == "Bidding") {
                // Records the ecpm on slotConfig and stores the view in BQTBiddingCache under this
                // object's adId. destroy later removes that entry.
                slotConfig.insertBiddingPrice(adId, nativeExpressADView.ecpm)
                // 将竞价广告保存到本地缓存
                BQTBiddingCache.put(adId, nativeExpressADView)

                MediaPrivateLogger.info(
                    classTarget,
                    "优量汇Draw信息流模板渲染Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${nativeExpressADView.ecpm}"
                )
                // The floor test reads slotConfig.biddingPrice after insertBiddingPrice. For
                // example, a biddingPrice of 80 against a biddingMinimumPrice of 100 is rejected,
                // and a biddingPrice of 0 is rejected whatever the floor is. The rejected object
                // is still handed to MediaBiddingCacheManage under the request id before 40004 is
                // reported, and it is not destroyed here.
                if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                    MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this)
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40004,
                        "Bidding广告价格未超过底价: Price=${nativeExpressADView.ecpm}"
                    )
                    request.callback.invoke(
                        MediaResult(null, 40004, "Bidding广告价格未超过底价: Price=${nativeExpressADView.ecpm}")
                    )
                    return false
                }
            }
            // A non-bidding slot skips all price handling and is always accepted once the view is
            // non-null.
            return true
        }
    }

    /**
     * Gates a unified ad in two modes. With isCheck true, the ad is the one being returned, so a
     * failure also reports through the callback, and a null ad triggers destroy. With isCheck
     * false, the ad is a surplus candidate for the pool, and only the boolean result counts. The
     * bidding price record and the BQTBiddingCache store under this object's adId happen in both
     * modes.
     */
    private fun checkUnifiedAd(
        nativeUnifiedADData: NativeUnifiedADData?,
        request: MediaRequestCallback<MediaAdBase>,
        isCheck: Boolean
    ): Boolean {
        if (nativeUnifiedADData == null) {
            if (isCheck) {
                request.callback
                    .invoke(MediaResult(null, 40005, "检测广告对象时，广告对象为空"))
                destroy()
            }
            return false
        } else {
            if (loaderParams.tacticsType == "Bidding") {
                slotConfig.insertBiddingPrice(adId, nativeUnifiedADData.ecpm)
                BQTBiddingCache.put(adId, nativeUnifiedADData)

                MediaPrivateLogger.info(
                    classTarget,
                    "优量汇Draw信息流自渲染Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${nativeUnifiedADData.ecpm}"
                )
                // The same floor rule as checkExpressAd applies. Only with isCheck true is this
                // object submitted to MediaBiddingCacheManage and 40004 reported.
                if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                    if (isCheck) {
                        MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this)
                        slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                            40004,
                            "Bidding广告价格未超过底价: Price=${nativeUnifiedADData.ecpm}"
                        )
                        request.callback.invoke(
                            MediaResult(null, 40004, "Bidding广告价格未超过底价: Price=${nativeUnifiedADData.ecpm}")
                        )
                    }
                    return false
                }
                return true
            }
            return true
        }
    }

    private fun loadUnifiedAd(request: MediaRequestCallback<MediaAdBase>) {
        // A fresh MediaView is created on the request's context up front. registerClickViews later
        // places it in the caller's placeholder when the ad is a video.
        mediaView = MediaView(request.context)
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        //判断当前缓存池中是否已存在广告对象
        if (!UnifiedAdCache.pool[slotConfig.slotId].isNullOrEmpty()) {
            MediaPrivateLogger.warn(
                classTarget,
                "优量汇Draw信息流自渲染广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${UnifiedAdCache.pool[slotConfig.slotId]?.size}"
            )

            // 获取一个广告对象
            unifiedAd = UnifiedAdCache.pool[slotConfig.slotId]?.poll()
            // A pooled ad is used only if the SDK still reports it valid; an invalid one has
            // already been polled and is dropped. A valid pooled ad goes through checkUnifiedAd,
            // so its price is recorded and the floor check runs.
            if (unifiedAd != null && unifiedAd?.isValid == true) {
                MediaPrivateLogger.warn(
                    classTarget,
                    "从优量汇Draw信息流自渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}"
                )
                if (checkUnifiedAd(unifiedAd, request, true)) {
                    onRequestSuccess(request)
                }
                // Returns even when checkUnifiedAd rejects the pooled ad. A pooled ad below the
                // floor ends this request and does not fall through to a network load.
                return
            }
        }
        // Reached when the pool was empty or the polled ad was null or no longer valid.
        MediaPrivateLogger.warn(
            classTarget,
            "未从优量汇Draw信息流自渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}"
        )
        NativeUnifiedAD(request.context,
            slotConfig.slotId,
            object : NativeADUnifiedListener {
                // The first ad in the list goes back to this request. Any others may be kept in
                // the shared pool for later requests.
                override fun onADLoaded(adList: List<NativeUnifiedADData>?) {
                    // An empty or null list is a failure: it reports 40003 and destroys this
                    // object.
                    if (adList.isNullOrEmpty()) {
                        MediaPrivateLogger.warn(
                            classTarget,
                            "优量汇Draw信息流自渲染广告请求返回空列表: SlotKey=${slotConfig.key}"
                        )
                        slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                            40003,
                            "优量汇Draw信息流自渲染广告请求返回空列表"
                        )
                        request.callback
                            .invoke(
                                MediaResult(null, 40003, "优量汇Draw信息流自渲染广告请求返回空列表")
                            )
                        destroy()
                    } else {
                        // Index 0 is skipped here because it is handled below. For example, if
                        // three ads come back under bidding and the second is below the floor,
                        // only the third is pooled.
                        adList.forEachIndexed { index, e ->
                            if (index >= 1 && checkUnifiedAd(e, request, false)) {
                                // The queue is created on first use for a slotId.
                                // ConcurrentLinkedQueue lets offer and poll from different threads
                                // work on it without extra locking.
                                if (UnifiedAdCache.pool.containsKey(slotConfig.slotId)) {
                                    UnifiedAdCache.pool[slotConfig.slotId]?.offer(e)
                                } else {
                                    UnifiedAdCache.pool[slotConfig.slotId] =
                                        ConcurrentLinkedQueue<NativeUnifiedADData>().apply {
                                            offer(e)
                                        }
                                }
                            }
                        }
                        // This ad is checked with isCheck true, so a failure reaches the caller
                        // and success goes through onRequestSuccess.
                        unifiedAd = adList.first()
                        if (checkUnifiedAd(unifiedAd, request, true)) {
                            onRequestSuccess(request)
                        }
                    }
                }

                // A null error is reported as code -1 with an empty message. This object is
                // destroyed after the caller is told.
                override fun onNoAD(error: AdError?) {
                    MediaPrivateLogger.warn(
                        classTarget,
                        "优量汇Draw信息流自渲染广告请求失败: Code=${error?.errorCode ?: -1}, Message=${
                            error?.errorMsg ?: ""
                        }"
                    )
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        error?.errorCode ?: -1, error?.errorMsg
                    )
                    request.callback
                        .invoke(
                            MediaResult(null, error?.errorCode ?: -1, error?.errorMsg ?: "")
                        )
                    destroy()
                }
            }).loadData(1.coerceAtLeast(loaderParams.slotMediaRequestCount))
    }

    /**
     * Unlike the material path, this path uses no pool and requests a single view. It reports
     * success only after rendering, not on load.
     */
    private fun loadExpressAd(request: MediaRequestCallback<MediaAdBase>) {
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        NativeExpressAD(
            request.context,
            ADSize(
                if (request.requestParams.viewAcceptedWidth == -1F) ADSize.FULL_WIDTH else request.requestParams.viewAcceptedWidth.toInt(),
                if (request.requestParams.viewAcceptedHeight == -1F) ADSize.AUTO_HEIGHT else request.requestParams.viewAcceptedHeight.toInt(),
            ),
            slotConfig.slotId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onNoAD(error: AdError?) {
                    MediaPrivateLogger.warn(
                        classTarget,
                        "优量汇Draw信息流模板渲染广告请求失败: Code=${error?.errorCode ?: -1}, Message=${
                            error?.errorMsg ?: ""
                        }"
                    )
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        error?.errorCode ?: -1, error?.errorMsg
                    )
                    request.callback
                        .invoke(
                            MediaResult(null, error?.errorCode ?: -1, error?.errorMsg ?: "")
                        )
                    destroy()
                }

                // Reports 40006 and, under bidding, submits this object to
                // MediaBiddingCacheManage. It then dispatches "render_failed". This object is not
                // destroyed here.
                override fun onRenderFail(adView: NativeExpressADView?) {
                    MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告渲染失败")
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40006, "优量汇Draw信息流模板渲染广告渲染失败"
                    )
                    request.callback
                        .invoke(
                            MediaResult(null, 40006, "优量汇Draw信息流模板渲染广告渲染失败")
                        )
                    if (loaderParams.tacticsType == "Bidding") {
                        MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this@YLHDrawFeedMedia)
                    }
                    dispatchEvent("render_failed", null)
                }

                // Stamps lastShowTime and logs success before handing this object to the caller,
                // the same steps onRequestSuccess takes on the material path.
                override fun onRenderSuccess(adView: NativeExpressADView?) {
                    setLastShowTime(SystemClock.elapsedRealtime())
                    slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
                    request.callback.invoke(MediaResult(this@YLHDrawFeedMedia))
                }

                // notifyExpose runs on every exposure. Filling the media_* params and the
                // MediaEventReporter "show" report happen only when tryShow() returns true, while
                // trackEvent runs each time.
                override fun onADExposure(adView: NativeExpressADView?) {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流模板渲染广告曝光")
                    notifyExpose()
                    if (tryShow()) {
                        getParams().put("media_cpm", slotConfig.price)
                        getParams().put("media_slot_id", slotConfig.slotId)
                        getParams().put("media_slot_type", slotConfig.slotType)
                        getParams().put("media_slot_platform", slotConfig.slotPlatform)
                        getParams().put("media_slot_request_id", slotConfig.requestId)
                        MediaEventReporter.report("show", slotConfig, loaderParams)
                    }
                    MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
                }

                // As with exposure, the server "click" report is gated by tryRequest(), but
                // notifyClick and trackEvent run on every click.
                override fun onADClicked(adView: NativeExpressADView?) {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流模板渲染广告点击")
                    notifyClick()
                    if (tryRequest()) {
                        MediaEventReporter.report("click", slotConfig, loaderParams)
                    }
                    MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
                }

                override fun onADClosed(adView: NativeExpressADView?) {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流模板渲染广告关闭")
                    notifyClose()
                }

                override fun onADLeftApplication(adView: NativeExpressADView?) {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流模板渲染广告点击离开应用")
                }

                // Only the first view is used because loadAD asks for one. If it passes
                // checkExpressAd, render() is called, and onRenderSuccess or onRenderFail delivers
                // the result.
                override fun onADLoaded(adList: List<NativeExpressADView>?) {
                    if (adList.isNullOrEmpty()) {
                        MediaPrivateLogger.warn(
                            classTarget,
                            "优量汇Draw信息流模板渲染广告请求返回空列表: SlotKey=${slotConfig.key}"
                        )
                        slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                            40003,
                            "优量汇Draw信息流模板渲染广告请求返回空列表"
                        )
                        request.callback
                            .invoke(
                                MediaResult(null, 40003, "优量汇Draw信息流模板渲染广告请求返回空列表")
                            )
                        destroy()
                    } else {
                        expressAdView = adList.first()
                        if (checkExpressAd(expressAdView, request)) {
                            // 是否为视频广告
                            if (expressAdView?.boundData?.adPatternType == 2) {
                                // The media listener is attached before render() is called, so
                                // video events from the rendered view reach videoPlayListener.
                                setupExpressMediaListener()
                            }
                            expressAdView?.render()
                        }
                    }
                }
            }).loadAD(1)
    }

    /**
     * The request params are stored before loading, because buildVideoOption and
     * bindUnifiedMediaView read them later when the ad is bound.
     */
    fun requestAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        slotRequestParams = mediaRequestParams.requestParams
        if (slotConfig.slotShowType == "DrawFeedMaterial") {
            loadUnifiedAd(mediaRequestParams)
        } else {
            loadExpressAd(mediaRequestParams)
        }
    }

    private fun onRequestSuccess(request: MediaRequestCallback<MediaAdBase>) {
        // lastShowTime is stamped when the ad is delivered, before it is actually shown.
        setLastShowTime(SystemClock.elapsedRealtime())
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        request.callback.invoke(MediaResult(this@YLHDrawFeedMedia))
    }

    /**
     * Does nothing for a material slot, which has no expressAdView. Otherwise the target is
     * cleared first, and then any other parent of the view is cleared entirely, not only of this
     * view. The view is added only once it has no parent. For example, showing it twice into the
     * same group re-adds it after the first removeAllViews detaches it.
     */
    override fun show(viewGroup: ViewGroup) {
        if (expressAdView == null) return
        viewGroup.removeAllViews()
        expressAdView?.apply {
            if (parent != null && parent is ViewGroup) {
                (parent as? ViewGroup)?.removeAllViews()
            }
            if (parent == null) {
                viewGroup.addView(expressAdView)
            }
        }
    }

    override fun show(activity: Activity) {

    }

    /**
     * Set only on the material path, from the pool or the first loaded ad, and cleared by destroy.
     */
    var unifiedAd: NativeUnifiedADData? = null
    /**
     * Set by registerClickViews. If the view container has no parent, it keeps its previous value,
     * which may still be null.
     */
    var adContainer: NativeAdContainer? = null
    var mediaView: MediaView? = null
    /**
     * Set only on the template path, from the first loaded view, and cleared by destroy.
     */
    var expressAdView: NativeExpressADView? = null

    override fun resume() {
        // Only a material video is resumed. On a template slot unifiedAd is null and nothing
        // happens.
        unifiedAd?.resumeVideo()
    }

    /**
     * Does nothing without unifiedAd. It makes sure viewContainer's parent is a NativeAdContainer
     * and registers the event listener. It then binds the ad to the caller's click and creative
     * views and, for a video with a placeholder, binds the MediaView.
     */
    override fun registerClickViews(
        viewContainer: ViewGroup,
        mediaPlaceholder: FrameLayout?,
        clickViews: List<View>,
        creativeViews: List<View>
    ) {
        unifiedAd?.apply {
            (viewContainer.parent as? ViewGroup)?.let {
                // An existing NativeAdContainer parent is reused as it is, so calling this again
                // does not wrap the container twice.
                adContainer = if (it is NativeAdContainer) {
                    it
                } else {
                    // The index and layout params are saved before removal, so the wrapper can be
                    // put back in the same position.
                    val index = it.indexOfChild(viewContainer)
                    val layoutParams = viewContainer.layoutParams
                    it.removeView(viewContainer)
                    val adTemContainer = NativeAdContainer(viewContainer.context)
                    // These WRAP_CONTENT params are replaced when addView below passes the saved
                    // layoutParams, so the wrapper takes the container's original size rules.
                    adTemContainer.layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    it.addView(
                        adTemContainer
                            .also { nativeAdContainer ->
                                nativeAdContainer.addView(viewContainer, layoutParams)
                            }, index, layoutParams
                    )
                    adTemContainer
                }
            }
            // The listener is set before bindAdToView, so exposure and click events from the bound
            // views reach these handlers.
            setNativeAdEventListener(object : NativeADEventListener {
                override fun onADClicked() {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流自渲染广告点击")
                    notifyClick()
                    // The click and exposure handling mirrors the template path: notify and
                    // trackEvent run every time, and the server report is gated by tryRequest() or
                    // tryShow().
                    if (tryRequest()) {
                        MediaEventReporter.report("click", slotConfig, loaderParams)
                    }
                    MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)

                }

                override fun onADError(error: AdError?) {
                    MediaPrivateLogger.warn(
                        classTarget,
                        "优量汇Draw信息流自渲染广告异常: code=${error?.errorCode ?: -1}, message=${error?.errorMsg ?: ""}"
                    )
                    // SDK errors are logged and also sent to MediaEventReporter.reportError, with
                    // -1 and an empty message when the error is null.
                    MediaEventReporter.reportError(
                        slotConfig, loaderParams, error?.errorCode ?: -1, error?.errorMsg ?: ""
                    )
                }

                override fun onADExposed() {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流自渲染广告展示")
                    notifyExpose()
                    if (tryShow()) {
                        getParams().put("media_cpm", slotConfig.price)
                        getParams().put("media_slot_id", slotConfig.slotId)
                        getParams().put("media_slot_type", slotConfig.slotType)
                        getParams().put("media_slot_platform", slotConfig.slotPlatform)
                        getParams().put("media_slot_request_id", slotConfig.requestId)
                        MediaEventReporter.report("show", slotConfig, loaderParams)
                    }
                    MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
                }

                override fun onADStatusChanged() {
                    MediaPrivateLogger.info(classTarget, "优量汇Draw信息流自渲染广告APK数据更新状态回调")
                }
            })
            bindAdToView(
                viewContainer.context,
                adContainer,
                FrameLayout.LayoutParams(0, 0),
                clickViews,
                creativeViews
            )
            //绑定视频视图
            if (mediaView?.parent != null && mediaView?.parent is ViewGroup) {
                (mediaView?.parent as? ViewGroup)?.removeAllViews()
            }
            // MediaView is added only when the pattern is 2 (video) and the caller gave a
            // placeholder. The lines above first clear any old parent of mediaView, because a View
            // can belong to only one parent. Other patterns get no video binding.
            if (adPatternType == 2 && mediaPlaceholder != null) {
                mediaPlaceholder.removeAllViews()
                mediaPlaceholder.addView(mediaView)
                bindUnifiedMediaView()
            }
        }
    }

    /**
     * Preloads the template video and forwards its events to videoPlayListener. Both
     * onVideoLoading and onVideoCached map to videoPlayLoading, and errors are also sent to
     * MediaEventReporter.
     */
    private fun setupExpressMediaListener() {
        expressAdView?.preloadVideo()
        expressAdView?.setMediaListener(object : NativeExpressMediaListener {
            override fun onVideoStart(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频开始播放")
                videoPlayListener?.videoPlayStart()
            }

            override fun onVideoPause(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频暂停播放")
                videoPlayListener?.videoPlayStop()
            }

            override fun onVideoComplete(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频播放完成")
                videoPlayListener?.videoPlayCompleted()
            }

            override fun onVideoError(adView: NativeExpressADView?, error: AdError?) {
                MediaPrivateLogger.warn(
                    classTarget,
                    "优量汇Draw信息流模板渲染广告频播放错误: Code=${error?.errorCode ?: -1}, message=${error?.errorMsg ?: ""}"
                )
                videoPlayListener?.videoPlayError()
                MediaEventReporter.reportError(
                    slotConfig, loaderParams, error?.errorCode ?: -1, error?.errorMsg ?: ""
                )
            }

            override fun onVideoPageOpen(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告进入视频落地页")
            }

            override fun onVideoPageClose(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告离开视频落地页")
            }

            override fun onVideoLoading(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频开始加载")
                videoPlayListener?.videoPlayLoading()
            }

            override fun onVideoCached(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频开缓存完成")
                videoPlayListener?.videoPlayLoading()
            }

            override fun onVideoInit(adView: NativeExpressADView?) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频组件初始化")
            }

            override fun onVideoReady(adView: NativeExpressADView?, videoDuration: Long) {
                MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流模板渲染广告视频组件准备完成: VideoDuration=$videoDuration")
            }

        })
    }

    /**
     * Does nothing unless both mediaView and unifiedAd exist. The mute flag is applied on the ad
     * before binding, with the same request setting that buildVideoOption uses for muted
     * auto-play.
     */
    private fun bindUnifiedMediaView() {
        mediaView?.let { mediaView ->
            unifiedAd?.apply {
                setVideoMute(slotRequestParams?.videoMutePlay ?: false)
                bindMediaView(mediaView, buildVideoOption(), object : NativeADMediaListener {
                    override fun onVideoInit() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频组件初始化")
                    }

                    override fun onVideoLoading() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频开始加载")
                        videoPlayListener?.videoPlayLoading()
                    }

                    override fun onVideoReady() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频组件准备完成")
                    }

                    override fun onVideoLoaded(videoDuration: Int) {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频加载完成: Duration=$videoDuration")
                    }

                    override fun onVideoStart() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频开始播放")
                        videoPlayListener?.videoPlayStart()
                    }

                    override fun onVideoPause() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频暂停播放")
                        videoPlayListener?.videoPlayStop()
                    }

                    // Resume maps back to videoPlayStart, and both pause and stop map to
                    // videoPlayStop, so the listener sees only start, stop, loading, completed and
                    // error.
                    override fun onVideoResume() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频继续播放")
                        videoPlayListener?.videoPlayStart()
                    }

                    override fun onVideoCompleted() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频播放完成")
                        videoPlayListener?.videoPlayCompleted()
                    }

                    override fun onVideoStop() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频播放停止")
                        videoPlayListener?.videoPlayStop()
                    }

                    override fun onVideoClicked() {
                        MediaPrivateLogger.warn(classTarget, "优量汇Draw信息流自渲染广告视频点击")
                    }

                    override fun onVideoError(error: AdError?) {
                        MediaPrivateLogger.warn(
                            classTarget,
                            "优量汇Draw信息流自渲染广告频播放错误: Code=${error?.errorCode ?: -1}, message=${error?.errorMsg ?: ""}"
                        )
                        videoPlayListener?.videoPlayError()
                        MediaEventReporter.reportError(
                            slotConfig, loaderParams, error?.errorCode ?: -1, error?.errorMsg ?: ""
                        )
                    }
                })
            }
        }
    }

    /**
     * Only "WIFI" and "NEVER" select their policies. Any other value, including null when
     * requestAd has not stored params, gives ALWAYS.
     */
    private fun buildVideoOption(): VideoOption {
        return VideoOption.Builder()
            .setAutoPlayPolicy(
                when (slotRequestParams?.videoAutoPlay) {
                    "WIFI" -> VideoOption.AutoPlayPolicy.WIFI
                    "NEVER" -> VideoOption.AutoPlayPolicy.NEVER
                    else -> VideoOption.AutoPlayPolicy.ALWAYS
                }
            )
            .setAutoPlayMuted(slotRequestParams?.videoMutePlay ?: false)// 是否静音
            .setNeedCoverImage(true)//是否设置以适应布局的方式显示视频封面图
            .setNeedProgressBar(true)//是否设置展示视频进度条
            .setEnableUserControl(false)//是否设置允许用户控制播放，是否有开始、暂停按钮
            .build()
    }

    /**
     * Called from the load-failure and null-ad branches as well as by owners. Both SDK objects are
     * destroyed and nulled, so isAvailable turns false and the getters return fallbacks. The
     * BQTBiddingCache entry for adId is also removed.
     */
    override fun destroy() {
        super.destroy()
        unifiedAd?.destroy()
        unifiedAd = null
        expressAdView?.destroy()
        expressAdView = null
        BQTBiddingCache.remove(adId)
    }

    /**
     * Acts only under "Bidding". With nestedState 1, it waits until the data includes the bidding
     * result. An isClickable() of true is treated as already reported and returns early.
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        if (loaderParams.tacticsType == "Bidding") {
            if (loaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) {
                MediaPrivateLogger.warn(classTarget, "优量汇代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            if (isClickable()) {
                MediaPrivateLogger.warn(classTarget, "优量汇代码位已上报竞价回传～")
                return
            }
            setAutoPlay(true)
            val data = hashMapOf<String, Any>()
            // expectCostPrice carries sortIndex and highestLossPrice carries the best losing
            // price. The ?. call below sends nothing when unifiedAd is null.
            data["expectCostPrice"] = sortIndex
            data["highestLossPrice"] = biddingSuccessData.failedPrice
            MediaPrivateLogger.warn(
                classTarget,
                "上报优量汇Draw信息流自渲染Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${sortIndex}, LossPrice=${biddingSuccessData.failedPrice}"
            )
            unifiedAd?.sendWinNotification(data)
        }
    }

    /**
     * Has the same early returns as onBiddingSuccess. It then builds winPrice, adnId and
     * lossReason for sendLossNotification.
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (loaderParams.tacticsType == "Bidding") {
            if (loaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) {
                MediaPrivateLogger.warn(classTarget, "优量汇代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            if (isClickable()) {
                MediaPrivateLogger.warn(classTarget, "优量汇代码位已上报竞价回传～")
                return
            }
            setAutoPlay(true)
            val data = hashMapOf<String, Any>()
            // A winning YLH price is forwarded unscaled. Any other winner's price is multiplied by
            // defaultRatio + 1 and truncated. For example, a ratio of 0.1 and a price of 200 gives
            // 220, and a ratio of 0.05 and a price of 99 gives 103.95, sent as 103.
            val winPrice = if (biddingFailedData.successPlatform == "YLH") {
                biddingFailedData.successPrice
            } else {
                ((GlobalFlags.INSTANCE.defaultRatio + 1) * biddingFailedData.successPrice.toDouble()).toInt()
            }
            data["winPrice"] = winPrice
            // Each known failure type sets a fixed adnId string. Any other type leaves adnId
            // unset, so the log below prints null for it.
            when (biddingFailedData.failedType) {
                BiddingFailedType.LossToADX -> data["adnId"] = "3"
                BiddingFailedType.LossToOwnSlot -> data["adnId"] = "1"
                BiddingFailedType.LossToOwnBidding -> data["adnId"] = "4"
                BiddingFailedType.LossToOtherPartner -> data["adnId"] = "2"
                else -> {}
            }
            // FloorPrice and LowPrice share code 1. Any reason not listed here, including a null
            // one, becomes 10001.
            data["lossReason"] = when (biddingFailedData.failedReason) {
                BiddingFailedReason.FloorPrice -> 1
                BiddingFailedReason.LowPrice -> 1
                BiddingFailedReason.RequestError -> 2
                BiddingFailedReason.NoCompetition -> 101
                else -> 10001
            }
            MediaPrivateLogger.warn(
                classTarget,
                "上报优量汇Draw信息流自渲染Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${sortIndex}, WinPrice=${winPrice}, FailedType=${data["adnId"]}, FailedReason=${data["lossReason"]}"
            )
            unifiedAd?.sendLossNotification(data)
        }
    }
}

/*
 * Adapts the Kuaishou SDK's interstitial ad to the MediaInterstitialProxy contract. requestAd
 * first tries a per-slot queue in KsAdCache and otherwise loads from the SDK, keeping the first
 * returned ad and queueing the rest for later requests. checkAd gates each ad before it is handed
 * back: for "Bidding" slots it records the ecpm, registers the ad in BQTBiddingCache and rejects
 * prices at zero or under the floor. onLoadSuccess then binds the interaction listener and returns
 * this object through the caller's callback. After an auction, onBiddingSuccess or onBiddingFailed
 * reports the outcome to the SDK once per instance, show plays the held ad, and destroy clears it
 * along with its bidding-cache entry.
 */
package com.media.vortex.kuaiShou

import android.app.Activity
import android.os.SystemClock

import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.kuaiShou.cache.KsAdCache
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.NativeAdExtraData
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.media.type.interstitial.MediaInterstitialProxy
import com.media.vortex.basic.private_.MediaPrivateLogger

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * One instance serves one ad: requestAd fills interstitialAd, and the bidding callbacks and show
 * all act on that same object; loaderParams is a var because setBiddingListener may swap it, which
 * changes every later tacticsType check.
 */
class KSInterstitialMedia(
    private val slotConfig: MediaSlotConfig,
    private var loaderParams: MediaLoaderParams
) : MediaInterstitialProxy(slotConfig) {
    private val LogTag = "KSInterstitialMedia"
    private val PlatformName = "KS"
    /**
     * Kept from the last requestAd so show can read the mute preference; it is null before a
     * request and after destroy, and show then plays with sound.
     */
    private var requestParams: SlotRequestParams? = null
    private var interstitialAd: KsInterstitialAd? = null
    /**
     * Shared by onPageDismiss and onAdClosed, which arrive on SDK callbacks; it is never reset, so
     * handleClose runs at most once per instance.
     */
    @Volatile
    private var adClosed = false

    /**
     * Reports its outcome only through the callback: success carries this object, failure carries
     * a code (10002 SDK not ready, 40003 empty list, 40004 under floor, 40005 null ad, or the
     * SDK's own code); every failure except 40004 also calls destroy.
     */
    fun requestAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        requestParams = mediaRequestParams.requestParams
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        // The cache is keyed by slotId; a missing or empty queue falls through to a network load.
        val interstitialAdCache = KsAdCache.adCache[slotConfig.slotId]
        if (interstitialAdCache != null && interstitialAdCache.isNotEmpty()) {
            //重用插屏广告对象
            MediaPrivateLogger.warn(
                LogTag,
                "快手联盟插屏广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${KsAdCache.adCache[slotConfig.slotId]?.size}"
            )
            // If the queue is drained between the isNotEmpty check and poll, null comes back and
            // execution falls through to a fresh load.
            interstitialAd = KsAdCache.adCache[slotConfig.slotId]?.poll()
            if (interstitialAd != null) {
                MediaPrivateLogger.warn(
                    LogTag,
                    "从快手联盟插屏广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}"
                )
                // A cached ad still goes through checkAd, so in bidding mode it is priced again
                // against the current floor; the return happens either way, so a rejected cached
                // ad does not lead to a network load.
                if (checkAd(interstitialAd, mediaRequestParams, true)) {
                    onLoadSuccess(mediaRequestParams)
                }
                return
            }
        }
        MediaPrivateLogger.warn(
            LogTag,
            "未从快手联盟插屏广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}"
        )
        // adNum is max(1, slotMediaRequestCount): a count of 0 or less still asks for one ad,
        // while 3 asks for three, of which up to two end up in the cache.
        val scene = KsScene.Builder(slotConfig.slotId.toLong())
            .adNum(1.coerceAtLeast(loaderParams.slotMediaRequestCount)) //至少请求1个
            .setNativeAdExtraData(NativeAdExtraData().apply {
                // 设置是否需要展示直播卡片
                setShowLiveStatus(1)
                // 设置直播卡的样式
                setShowLiveStyle(1)
            })
            .build()

        // The elvis branch runs when getLoadManager() returns null, because loadInterstitialAd
        // itself yields Unit; the listener callbacks arrive later, after requestAd has returned.
        KsAdSDK.getLoadManager()?.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            override fun onError(code: Int, message: String?) {
                MediaPrivateLogger.warn(
                    LogTag, "快手联盟插屏广告请求失败: " +
                            "Code=$code, Message=${message ?: ""}"
                )
                //请求插屏广告失败
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(code, message)
                mediaRequestParams.callback.invoke(MediaResult(null, code, message ?: ""))
                destroy()
            }

            override fun onRequestResult(adNumber: Int) {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告请求填充: Count=${adNumber}")
            }

            override fun onInterstitialAdLoad(ads: MutableList<KsInterstitialAd>?) {
                if (ads.isNullOrEmpty()) {
                    MediaPrivateLogger.warn(
                        LogTag,
                        "快手联盟插屏广告请求返回空列表: SlotKey=${slotConfig.key}"
                    )
                    //插屏广告请求返回空列表
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(40003, "快手联盟插屏广告请求返回空列表")
                    mediaRequestParams.callback.invoke(MediaResult(null, 40003, "快手联盟插屏广告请求返回空列表"))
                    destroy()
                    return
                }
                //除了当前获取到的插屏广告之外，其他广告需要缓存
                for ((index, ksInterstitialAd) in ads.withIndex()) {
                    // Index 0 is kept for this request, so with three ads only indices 1 and 2 are
                    // queued.
                    if (index < 1) continue  // 跳过第 0 项
                    // Passing false makes a null extra ad get skipped quietly, without invoking the
                    // caller's callback; bidding extras are checked against the floor when served.
                    if (loaderParams.tacticsType != "Bidding" && !checkAd(ksInterstitialAd, mediaRequestParams, false)) continue
                    // The first extra ad for a slot creates and stores a ConcurrentLinkedQueue;
                    // later ones are offered to the existing queue in arrival order, so poll in
                    // requestAd hands them out first in, first out.
                    val interstitialAdCache = KsAdCache.adCache
                    //将插屏广告素材添加到缓存池中
                    if (interstitialAdCache.containsKey(slotConfig.slotId)) {
                        interstitialAdCache[slotConfig.slotId]?.offer(ksInterstitialAd)
                    } else {
                        val concurrentLinkedQueue = ConcurrentLinkedQueue<KsInterstitialAd>()
                        concurrentLinkedQueue.offer(ksInterstitialAd)
                        interstitialAdCache[slotConfig.slotId] = concurrentLinkedQueue
                    }
                }
                //使用第一个插屏广告对象
                interstitialAd = ads.first()
                if (checkAd(interstitialAd, mediaRequestParams, true)) {
                    //处理插屏广告请求成功
                    onLoadSuccess(mediaRequestParams)
                }
            }
        }) ?: run {
            mediaRequestParams.callback.invoke(MediaResult(null, 10002, "快手联盟SDK未初始化"))
            destroy()
        }
    }

    /**
     * Returns true when the ad may be served; invokeResult decides whether a rejection is reported
     * through the callback and, for a null ad, whether destroy runs.
     */
    private fun checkAd(
        interstitialAd: KsInterstitialAd?,
        mediaRequestParams: MediaRequestCallback<MediaAdBase>,
        invokeResult: Boolean
    ): Boolean {
        if (interstitialAd == null) {
            if (invokeResult) {
                mediaRequestParams.callback.invoke(
                    MediaResult(
                        null,
                        40005,
                        "检测广告对象时，广告对象为空"
                    )
                )
                destroy()
            }
            return false
        } else {
            // Only bidding slots record a price and register in BQTBiddingCache; other ads pass
            // whenever they are non-null.
            if (loaderParams.tacticsType == "Bidding") {
                //记录Bidding价格
                slotConfig.insertBiddingPrice(adId, interstitialAd.ecpm)
                BQTBiddingCache.put(adId, interstitialAd)
                MediaPrivateLogger.info(
                    LogTag, "快手联盟插屏Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${interstitialAd.ecpm}"
                )
                //价格为0或低于底价时提交到竞价缓存
                if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                    // Here the instance is handed to MediaBiddingCacheManage under requestId
                    // instead of being destroyed, so its ad stays referenced and registered in
                    // BQTBiddingCache. For example, biddingPrice 300 against a minimum of 500
                    // fails, 600 passes, and 0 fails even when the minimum is 0.
                    MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this)
                    if (invokeResult) {
                        //请求插屏广告失败
                        slotConfig.mediaSlotLog?.insertSlotRequestFailed(40004, "Bidding广告价格未超过底价: Price=${interstitialAd.ecpm}")
                        mediaRequestParams.callback.invoke(
                            MediaResult(
                                null,
                                40004,
                                "Bidding广告价格未超过底价: Price=${interstitialAd.ecpm}"
                            )
                        )
                    }
                    return false
                }
            }
            return true
        }
    }

    /**
     * The listener is bound before the callback, so a caller that shows the ad at once still
     * receives show, click and close events.
     */
    private fun onLoadSuccess(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        //绑定插屏广告的交互逻辑
        bindInteractionListener()
        // elapsedRealtime is a monotonic clock counted from boot, so the stored time is unaffected
        // by wall-clock changes.
        setShowTime(SystemClock.elapsedRealtime())
        //请求插屏广告成功
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    /**
     * Ignored for non-bidding slots. When nestedState is 1, the report waits for a call whose data
     * carries includeBiddingResult; hasDeliverBiddingResult, shared with onBiddingSuccess, allows
     * only one report, win or loss, per instance.
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (loaderParams.tacticsType != "Bidding") return
        val biddingPrice: Int
        if (loaderParams.nestedState == 1
            && !biddingFailedData.includeBiddingResult
        ) {
            MediaPrivateLogger.warn(LogTag, "快手联盟代码位属于被嵌套状态，等待包装类返回竞价结果～")
        } else if (!hasDeliverBiddingResult) {
            hasDeliverBiddingResult = true
            val adExposureFailedReason = AdExposureFailedReason()
            // A Kuaishou winner's price passes through unchanged; any other platform's price is
            // scaled by defaultRatio + 1 and truncated, e.g. 1000 with a ratio of 0.2 gives 1200.
            when (biddingFailedData.successPlatform) {
                "KS" -> {
                    biddingPrice = biddingFailedData.successPrice
                }

                else -> {
                    biddingPrice = (biddingFailedData.successPrice * (GlobalFlags.INSTANCE.defaultRatio + 1)).toInt()
                }
            }
            //竞胜的价格
            adExposureFailedReason.winEcpm = biddingPrice
            // adnType encodes who won: 1 for this app's own slot or bidding, 2 for another
            // partner, 3 for ADX, which also sets adnName to "other"; any other failure type
            // leaves both fields unset.
            when (biddingFailedData.failedType) {
                BiddingFailedType.LossToADX -> {
                    adExposureFailedReason.adnName = "other"
                    adExposureFailedReason.adnType = 3
                }

                BiddingFailedType.LossToOwnSlot,
                BiddingFailedType.LossToOwnBidding -> {
                    adExposureFailedReason.adnType = 1
                }

                //输给其他平台
                BiddingFailedType.LossToOtherPartner -> {
                    adExposureFailedReason.adnType = 2
                    when (biddingFailedData.successPlatform) {
                        "CSJ", "YLH", "BQT" -> {}
                    }
                }

                else -> {}
            }

            // biddingType 1 marks a loss for not reaching the floor price; every other reason is
            // reported as 2.
            var biddingType = 2
            if (biddingFailedData.failedReason == BiddingFailedReason.FloorPrice) {
                biddingType = 1
            }
            MediaPrivateLogger.warn(
                LogTag,
                "上报快手联盟插屏Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${sortIndex}, WinPrice=${biddingPrice}"
            )
            // Skipped when interstitialAd is null, e.g. after destroy; hasDeliverBiddingResult
            // stays set either way.
            interstitialAd?.reportAdExposureFailed(biddingType, adExposureFailedReason)
        } else {
            MediaPrivateLogger.warn(LogTag, "快手联盟代码位已上报竞价回传～")
        }
    }

    /**
     * Uses the same gating as onBiddingFailed; on a win it passes the SDK this instance's
     * sortIndex and the failedPrice from the auction data.
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        if (loaderParams.tacticsType != "Bidding") return
        if (loaderParams.nestedState == 1
            && !biddingSuccessData.includeBiddingResult
        ) {
            MediaPrivateLogger.warn(LogTag, "快手联盟代码位属于被嵌套状态，等待包装类返回竞价结果～")
        } else if (!hasDeliverBiddingResult) {
            hasDeliverBiddingResult = true
            val failedPrice = biddingSuccessData.failedPrice
            //上报广告竞胜
            MediaPrivateLogger.warn(
                LogTag,
                "上报快手联盟插屏Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${sortIndex}, LossPrice=$failedPrice"
            )
            interstitialAd?.setBidEcpm(sortIndex, failedPrice)
        } else {
            MediaPrivateLogger.warn(LogTag, "快手联盟代码位已上报竞价回传～")
        }
    }

    /**
     * Replacing loaderParams changes tacticsType, nestedState and requestId for all later checks,
     * so the bidding callbacks follow the new values rather than those used at load time.
     */
    override fun setBiddingListener(biddingListener: MediaLoaderParams) {
        this.loaderParams = biddingListener
    }

    /**
     * Removing adId from BQTBiddingCache undoes the registration made in checkAd for bidding
     * ads.
     */
    override fun destroy() {
        super.destroy()
        interstitialAd = null
        requestParams = null
        BQTBiddingCache.remove(adId)
    }

    /**
     * Attached to the current interstitialAd on each successful load; the callbacks turn SDK
     * events into the proxy's handle and notifyEvent calls and into reports.
     */
    private fun bindInteractionListener() {
        interstitialAd?.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
            override fun onAdClicked() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告点击")
                handleClick()
                // tryClick gates the MediaEventReporter report, while trackEvent runs on every
                // click.
                if (tryClick()) {
                    MediaEventReporter.report("click", slotConfig, loaderParams)
                }
                MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
            }

            override fun onPageDismiss() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告页面关闭")
                // Both onPageDismiss and onAdClosed may fire; the flag lets handleClose run only
                // for the first.
                if (!adClosed) {
                    adClosed = true
                    handleClose()
                }
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                MediaPrivateLogger.warn(LogTag, "快手联盟插屏广告视频播放错误: Code=${code}, Extra=${extra}")
                // The error is reported with code 40007 and forwarded as "video_error"; the ad is
                // neither closed nor destroyed here.
                MediaEventReporter.reportError(
                    slotConfig,
                    loaderParams,
                    40007,
                    "快手联盟插屏广告视频播放异常: Code=${code}, Extra=${extra}"
                )
                notifyEvent("video_error", null)
            }

            override fun onVideoPlayEnd() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告视频播放完成")
                notifyEvent("video_complete", null)
            }

            override fun onVideoPlayStart() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告视频开始播放")
            }

            override fun onSkippedAd() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告跳过")
                notifyEvent("video_skipped", null)
            }

            override fun onAdShow() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告展示")
                handleShown()
                // tryExpose gates the "show" report, while trackEvent runs on every onAdShow.
                if (tryExpose()) {
                    MediaEventReporter.report("show", slotConfig, loaderParams)
                }
                MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
            }

            override fun onAdClosed() {
                MediaPrivateLogger.info(LogTag, "快手联盟插屏广告关闭")
                if (!adClosed) {
                    adClosed = true
                    handleClose()
                }
            }
        })
    }

    /**
     * Becomes false after destroy, which nulls interstitialAd.
     */
    override fun isReady() = interstitialAd != null && !isEnabled()

    override fun getPlacementId() = PlatformName

    override fun getSlotConfig() = slotConfig

    override fun getBiddingInfo() = loaderParams

    override fun getExtras(): Map<String, Any>? = null

    /**
     * Sound is off only when requestParams has videoMutePlay == true; a null requestParams or a
     * null flag means sound on. Nothing is shown if no ad is held.
     */
    override fun show(activity: Activity) {
        val videoPlayConfig = KsVideoPlayConfig.Builder()
            .videoSoundEnable(!(requestParams?.let { it.videoMutePlay == true } ?: false))
            .build()
        interstitialAd?.showInterstitialAd(activity, videoPlayConfig)
    }
}

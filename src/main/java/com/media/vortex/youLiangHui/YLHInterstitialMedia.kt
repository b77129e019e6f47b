/*
 * Wraps one slot's unified interstitial ad from the com.qq.e SDK. loadAd builds the ad with a
 * listener, applies video options and starts a full-screen or ordinary load; the listener turns
 * SDK callbacks into logs, statistics and MediaResult values passed to the requester's callback. A
 * successful render goes through checkAd, which in bidding mode records the price, caches the ad
 * under adId and rejects it below the floor, before onLoadSuccess returns this object. show is
 * meant for after a successful load, and bidding outcomes are sent back to the SDK at most once
 * through the inherited hasDeliverBiddingResult flag.
 */
package com.media.vortex.youLiangHui

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.media.type.interstitial.MediaInterstitialProxy
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

/**
 * mediaLoaderParams is a var because setBiddingListener can replace it, and every later report and
 * bidding check reads whatever value is current at that moment.
 */
class YLHInterstitialMedia(
    private val slotConfig: MediaSlotConfig,
    private var mediaLoaderParams: MediaLoaderParams,
) : MediaInterstitialProxy(slotConfig) {

    private val tag = "YLHInterstitialMedia"
    /**
     * Compared with the winning platform in onBiddingFailed and returned as the placement id.
     */
    private val platform = "YLH"

    /**
     * Null before loadAd and after destroy; every use goes through a safe call, so those calls do
     * nothing while it is null.
     */
    private var unifiedInterstitialAd: UnifiedInterstitialAD? = null

    /**
     * Returns right after starting the load; the outcome reaches mediaRequestParams.callback
     * later, from the listener callbacks below.
     */
    fun loadAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        unifiedInterstitialAd = UnifiedInterstitialAD(
            mediaRequestParams.context,
            slotConfig.slotId,
            object : UnifiedInterstitialADListener {

                override fun onADOpened() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告展开")
                }

                override fun onADClosed() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告关闭")
                    handleClose()
                }

                override fun onADLeftApplication() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告点击离开应用")
                }

                override fun onADReceive() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告加载完毕")
                }

                override fun onVideoCached() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告视频素材缓存完毕")
                    // Caching is only announced through notifyEvent; readiness for the requester
                    // is decided on render success instead.
                    notifyEvent("material_cached", null)
                }

                override fun onADExposure() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告曝光")
                    handleShown()
                    // The inherited counters and the media report run only when tryExpose returns
                    // true, while the aggregate slot event below is tracked on every exposure
                    // callback.
                    if (tryExpose()) {
                        mediaParserParams["media_cpm"] = slotConfig.price
                        mediaParserParams["media_slot_id"] = slotConfig.slotId
                        mediaParserParams["media_slot_type"] = slotConfig.slotType
                        mediaParserParams["media_slot_platform"] = slotConfig.slotPlatform
                        mediaParserParams["media_slot_request_id"] = slotConfig.requestId
                        // 媒介广告统计
                        MediaEventReporter.report(
                            "show",
                            slotConfig,
                            mediaLoaderParams
                        )
                    }
                    // 聚合广告位统计
                    MediaCommonHelper.trackEvent("show", slotConfig, mediaLoaderParams)
                }

                override fun onADClicked() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告点击")
                    handleClick()
                    if (tryClick()) {
                        // 媒介广告统计
                        MediaEventReporter.report(
                            "click",
                            slotConfig,
                            mediaLoaderParams
                        )
                    }
                    // 聚合广告位统计
                    MediaCommonHelper.trackEvent("click", slotConfig, mediaLoaderParams)
                }

                // A null adError is reported as code -1 with an empty message, and the ad is
                // destroyed after the callback so the requester never holds a dead SDK object.
                override fun onNoAD(adError: AdError?) {
                    val message =
                        "优量汇插屏广告请求失败: Code=${adError?.errorCode ?: -1}, Message=${adError?.errorMsg ?: ""}"
                    MediaPrivateLogger.error(tag, message)
                    // 聚合广告位统计
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(adError?.errorCode ?: -1, adError?.errorMsg)
                    mediaRequestParams.callback.invoke(
                        MediaResult(null, adError?.errorCode ?: -1, adError?.errorMsg ?: "")
                    )
                    // 释放资源
                    destroy()
                }

                override fun onRenderSuccess() {
                    MediaPrivateLogger.info(tag, "优量汇插屏广告渲染成功")
                    // The requester gets the ad only after rendering succeeds, not on onADReceive,
                    // so a render failure can still be reported as a failed request.
                    if (checkAd(unifiedInterstitialAd, mediaRequestParams)) {
                        onLoadSuccess(mediaRequestParams)
                    }
                }

                override fun onRenderFail() {
                    MediaPrivateLogger.error(tag, "优量汇插屏广告渲染失败")
                    // 聚合广告位统计
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(40006, "优量汇插屏广告渲染失败")
                    mediaRequestParams.callback.invoke(
                        MediaResult(null, 40006, "优量汇插屏广告渲染失败")
                    )
                    // Bidding广告处理
                    if (mediaLoaderParams.tacticsType == "Bidding") {
                        // The qualified this is needed because inside the anonymous listener a
                        // plain this would be the listener.
                        MediaBiddingCacheManage.submitMediaCore(mediaLoaderParams.requestId, this@YLHInterstitialMedia)
                    }
                    notifyEvent("render_failed", null)
                }
            }
        )
        // 设置优量汇视频播放配置信息
        unifiedInterstitialAd?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(mediaRequestParams.requestParams.videoMutePlay)
                .setAutoPlayPolicy(
                    when (mediaRequestParams.requestParams.videoAutoPlay) {
                        "WIFI" -> VideoOption.AutoPlayPolicy.WIFI
                        "NEVER" -> VideoOption.AutoPlayPolicy.NEVER
                        else -> VideoOption.AutoPlayPolicy.ALWAYS
                    }
                )
                .build()
        )

        slotConfig.mediaSlotLog?.insertSlotRequestTime()

        // The load call must match showAd: "FullScreen" loads with loadFullScreenAD and is shown
        // with showFullScreenAD, every other type uses loadAD.
        when (slotConfig.slotShowType) {
            "FullScreen" -> unifiedInterstitialAd?.loadFullScreenAD()
            else -> unifiedInterstitialAd?.loadAD()
        }
    }

    /**
     * Returns true only for a non-null ad that is either not bidding or priced at or above the
     * floor; each false path has already invoked the callback with an error.
     */
    private fun checkAd(interstitialAd: UnifiedInterstitialAD?, mediaRequestParams: MediaRequestCallback<MediaAdBase>): Boolean {
        interstitialAd?.let {
            if (mediaLoaderParams.tacticsType == "Bidding") {
                slotConfig.insertBiddingPrice(adId, interstitialAd.ecpm)
                // 缓存竞价详情
                BQTBiddingCache.put(adId, interstitialAd)
                // 打印竞价价格信息
                MediaPrivateLogger.info(
                    tag,
                    "优量汇插屏Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${interstitialAd.ecpm}"
                )
                // 检测竞价广告价格是否大于底价，否则回调失败
                if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < mediaLoaderParams.biddingMinimumPrice) {
                    // The rejected ad is not destroyed: it is submitted to the bidding cache
                    // manager and its BQTBiddingCache entry stays until destroy removes it.
                    MediaBiddingCacheManage.submitMediaCore(mediaLoaderParams.requestId, this)
                    // 聚合广告位统计
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40004,
                        "Bidding广告价格未超过底价: Price=${interstitialAd.ecpm}"
                    )
                    mediaRequestParams.callback.invoke(
                        MediaResult(null, 40004, "Bidding广告价格未超过底价: Price=${interstitialAd.ecpm}")
                    )
                    return false
                }
            }
            return true
        }
        // Reached only when the ad reference is null, for example after destroy ran before
        // rendering finished.
        mediaRequestParams.callback.invoke(
            MediaResult(null, 40005, "检测广告对象时，广告对象为空")
        )
        destroy()
        return false
    }

    private fun onLoadSuccess(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // 记录展示时间
        super.setShowTime(SystemClock.elapsedRealtime())
        // 聚合广告位统计
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        // 执行数据返回
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    override fun show(activity: Activity) {
        // show may be called from any thread; off the main thread the display is posted through
        // runMainThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showAd(activity)
        } else {
            runMainThread {
                showAd(activity)
            }
        }
    }

    private fun showAd(activity: Activity) {
        when (slotConfig.slotShowType) {
            "FullScreen" -> unifiedInterstitialAd?.showFullScreenAD(activity)
            "HalfScreen" -> unifiedInterstitialAd?.show(activity)
            else -> {
                MediaEventReporter.reportError(
                    slotConfig,
                    mediaLoaderParams,
                    40002,
                    "聚合广告位中包含不合法的广告展示类型: ShowType=${slotConfig.slotShowType}"
                )
            }
        }
    }

    /**
     * 竞价失败事件回调
     * mode = 1 自身为被嵌套状态
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (mediaLoaderParams.tacticsType == "Bidding") {
            // Returning here leaves hasDeliverBiddingResult unset, so a later call from the
            // wrapper carrying the result can still send the notice.
            if (mediaLoaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) {
                MediaPrivateLogger.error(tag, "优量汇代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            // Once a win or loss notice has been sent, no loss notice is sent and only a log line
            // is written.
            if (!hasDeliverBiddingResult) {
                hasDeliverBiddingResult = true
                val map = HashMap<String, Any>()
                // A win by this platform passes its own price through; otherwise the price is
                // scaled by defaultRatio + 1 and truncated, so a ratio of 0.5 and a winning price
                // of 1000 give 1500.
                val winPrice = if (biddingFailedData.successPlatform == platform) {
                    biddingFailedData.successPrice
                } else {
                    ((GlobalFlags.INSTANCE.defaultRatio + 1) * biddingFailedData.successPrice.toDouble()).toInt()
                }
                map["winPrice"] = winPrice
                // Failure types outside these four add no adnId to the map.
                when (biddingFailedData.failedType) {
                    BiddingFailedType.LossToOwnSlot -> map["adnId"] = "1"
                    BiddingFailedType.LossToADX -> map["adnId"] = "3"
                    BiddingFailedType.LossToOtherPartner -> map["adnId"] = "2"
                    BiddingFailedType.LossToOwnBidding -> map["adnId"] = "4"
                    else -> {}
                }
                // LowPrice and FloorPrice both map to 1, NoCompetition to 101, RequestError to 2
                // and anything else to 10001.
                map["lossReason"] = when (biddingFailedData.failedReason) {
                    BiddingFailedReason.LowPrice, BiddingFailedReason.FloorPrice -> 1
                    BiddingFailedReason.NoCompetition -> 101
                    BiddingFailedReason.RequestError -> 2
                    else -> 10001
                }
                MediaPrivateLogger.error(
                    tag,
                    "上报优量汇插屏Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${getECPM()}, WinPrice=$winPrice"
                )
                unifiedInterstitialAd?.sendLossNotification(map)
            } else {
                MediaPrivateLogger.error(tag, "优量汇代码位已上报竞价回传～")
            }
        }
    }

    /**
     * 竞价成功事件回调
     * mode = 1 自身为被嵌套状态
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        if (mediaLoaderParams.tacticsType == "Bidding") {
            if (mediaLoaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) {
                MediaPrivateLogger.error(tag, "优量汇代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            // Same guard as the loss path: once a notice has been sent, no win notice is sent.
            if (!hasDeliverBiddingResult) {
                hasDeliverBiddingResult = true
                val map = HashMap<String, Any>()
                val failedPrice = biddingSuccessData.failedPrice
                // The expected cost is this ad's own eCPM, and the highest losing price comes from
                // the bidding result.
                map["expectCostPrice"] = getECPM()
                map["highestLossPrice"] = failedPrice
                MediaPrivateLogger.error(
                    tag,
                    "上报优量汇插屏Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${getECPM()}, LossPrice=$failedPrice"
                )
                unifiedInterstitialAd?.sendWinNotification(map)
            } else {
                MediaPrivateLogger.error(tag, "优量汇代码位已上报竞价回传～")
            }
        }
    }

    override fun setBiddingListener(params: MediaLoaderParams) {
        // Replaces the parameters used by later bidding checks and reports, including tacticsType
        // and nestedState.
        mediaLoaderParams = params
    }

    override fun getBiddingInfo(): MediaLoaderParams {
        return mediaLoaderParams
    }

    override fun getSlotConfig(): MediaSlotConfig {
        return slotConfig
    }

    override fun getPlacementId(): String {
        return platform
    }

    override fun getExtras(): Map<String, Any>? {
        // Null once the ad has been destroyed or before loading.
        return unifiedInterstitialAd?.extraInfo
    }

    override fun destroy() {
        // The base class is torn down first, then the SDK ad, and finally the cache entry stored
        // under adId in checkAd.
        super.destroy()
        unifiedInterstitialAd?.destroy()
        unifiedInterstitialAd = null
        BQTBiddingCache.remove(adId)
    }

    override fun isReady(): Boolean {
        // Ready only when the ad exists, the inherited isEnabled flag is false and the SDK still
        // reports the ad as valid.
        return unifiedInterstitialAd != null && !isEnabled && unifiedInterstitialAd?.isValid == true
    }

}

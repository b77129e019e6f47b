/*
 * Wraps the Baidu SDK RewardVideoAd for one configured slot and adapts it to
 * MediaRewardVideoProxy. requestAd builds the ad with a listener, configures it and starts
 * loading. Load failures fail the request callback and destroy the wrapper. A successful load
 * passes through checkAdPrice and then loadAd, which hands this object back. In Bidding mode the
 * price is recorded and the ad cached, and the auction outcome is later sent to the SDK once, by
 * either onBiddingSuccess or onBiddingFailed, guarded by the shared hasDeliverBiddingResult flag.
 * Show, click, reward and close callbacks update ShowRecorder and the inherited state flags, and
 * send event reports.
 */
package com.media.vortex.baiQingTeng

import android.app.Activity
import android.os.SystemClock
import cn.almenex.vortex.basic.config.BuildConfig
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.display.ShowRecorder
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.util.DensityConverter
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.media.type.rewardVideo.MediaRewardVideoProxy
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * One instance serves one request for one slot: slotConfig supplies ids, prices and the request
 * log, and mediaLoaderParams supplies the tactics type, nesting state, bid floor and request id.
 */
internal class BQTRewardVideoMedia(
    private val slotConfig: MediaSlotConfig,
    override var mediaLoaderParams: MediaLoaderParams
) : MediaRewardVideoProxy(slotConfig) {

    /**
     * Null until requestAd runs and again after destroy; every later use goes through ?. so calls
     * on a destroyed wrapper do nothing.
     */
    private var rewardVideoAd: RewardVideoAd? = null

    /**
     * Log tag passed to every MediaPrivateLogger call in this class.
     */
    private val classTarget = BQTRewardVideoMedia::class.java.simpleName

    override val platformName: String = "BQT"

    override fun getExtras(): Map<String, Any>? {
        return null
    }

    /**
     * True only when the ad exists, the SDK reports it ready and the inherited expiry flag is
     * false; a null ad makes the safe call yield null, which is not equal to true.
     */
    override fun isReady(): Boolean {
        return rewardVideoAd != null && rewardVideoAd?.isReady() == true && !isExpired
    }

    /**
     * Runs on the main thread, and ShowRecorder is reset and marked as displaying before the SDK
     * show call, so onRewardVerify can later measure this display.
     */
    override fun show(activity: Activity) {
        runMainThread {
            ShowRecorder.reset()
            ShowRecorder.isDisplaying = true
            rewardVideoAd?.show()
        }
    }

    override fun destroy() {
        super.destroy()
        rewardVideoAd = null
        // Nulling the ad makes isReady false and turns later bidding reports into no-ops, and the
        // bidding ad held for this ad id is released.
        BQTBiddingCache.remove(adId)
    }

    /**
     * 百青藤竞价失败
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        // Auction results are reported only for Bidding tactics; any other tactics type makes this
        // method do nothing.
        if (mediaLoaderParams.tacticsType == "Bidding") {
            // A nested slot waits for the data that carries the wrapper's auction result, and
            // returns before setting the flag so that call can still report.
            if ((mediaLoaderParams.nestedState == 1) && !biddingFailedData.getIncludeBiddingResult()) {
                MediaPrivateLogger.error(classTarget, "百青藤代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            // This flag is shared with onBiddingSuccess, so at most one outcome, win or loss, is
            // sent per instance.
            if (hasDeliverBiddingResult) {
                MediaPrivateLogger.error(classTarget, "百青藤代码位已上报竞价回传～")
                return
            }
            hasDeliverBiddingResult = true
            val biddingFailMaps = linkedMapOf<String, Any>()
            // A BQT winner's price is sent unchanged; any other winner's price is raised by
            // defaultRatio and truncated, e.g. 1000 with a ratio of 0.5 gives 1500.
            val platformPrice =
                if (biddingFailedData.getSuccessPlatform() == "BQT") biddingFailedData.getSuccessPrice()
                else (biddingFailedData.getSuccessPrice() * (1 + GlobalFlags.INSTANCE.defaultRatio)).toInt()
            biddingFailMaps["ecpm"] = platformPrice
            // Each failure type sets bid_t, adn and ad_n; a type not listed leaves these three
            // keys out, and the map still carries ecpm, ad_t, ad_time and reason.
            when (biddingFailedData.getFailedType()) {
                BiddingFailedType.LossToADX -> {
                    biddingFailMaps["bid_t"] = 1
                    biddingFailMaps["adn"] = 10
                    biddingFailMaps["ad_n"] = "自营"
                }

                BiddingFailedType.LossToOwnSlot -> {
                    biddingFailMaps["bid_t"] = 1
                    biddingFailMaps["adn"] = 9
                    biddingFailMaps["ad_n"] = "百度"
                }

                BiddingFailedType.LossToOwnBidding -> {
                    biddingFailMaps["bid_t"] = 3
                    biddingFailMaps["adn"] = 9
                    biddingFailMaps["ad_n"] = "百度"
                }

                BiddingFailedType.LossToOtherPartner -> {
                    biddingFailMaps["bid_t"] = 1
                    // Maps the winning platform name to its adn code; an unknown name gets 10, the
                    // same code used for a loss to ADX.
                    when (biddingFailedData.getSuccessPlatform()) {
                        "CSJ" -> {
                            biddingFailMaps["adn"] = 1
                            biddingFailMaps["ad_n"] = "穿山甲"
                        }

                        "KS" -> {
                            biddingFailMaps["adn"] = 3
                            biddingFailMaps["ad_n"] = "快手"
                        }

                        "YLH" -> {
                            biddingFailMaps["adn"] = 2
                            biddingFailMaps["ad_n"] = "优量汇"
                        }

                        "BQT" -> {
                            biddingFailMaps["adn"] = 9
                            biddingFailMaps["ad_n"] = "百度"
                        }

                        else -> {
                            biddingFailMaps["adn"] = 10
                            biddingFailMaps["ad_n"] = "自营"
                        }
                    }
                }

                else -> {}
            }
            biddingFailMaps["ad_t"] = 4
            // Unix seconds shifted by serverTimeOffset, which is added here as seconds;
            // onRewardVerify multiplies the same offset by 1000 for milliseconds.
            biddingFailMaps["ad_time"] = (System.currentTimeMillis() / 1000) + PlatformRegistry.serverTimeOffset
            // Any failure reason not listed here is reported as "900".
            when (biddingFailedData.getFailedReason()) {
                BiddingFailedReason.NoPrice -> {
                    biddingFailMaps["reason"] = "201"
                }

                BiddingFailedReason.RequestError -> {
                    biddingFailMaps["reason"] = "100"
                }

                BiddingFailedReason.LowPrice -> {
                    biddingFailMaps["reason"] = "203"
                }

                BiddingFailedReason.FloorPrice -> {
                    biddingFailMaps["reason"] = "202"
                }

                else -> {
                    biddingFailMaps["reason"] = "900"
                }
            }
            MediaPrivateLogger.info(
                classTarget,
                "上报百青藤激励视频Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${getECPM()}, WinPrice=$platformPrice"
            )
            // The SDK's reply is only logged; the flag is already set, so a failed report is not
            // retried, and a destroyed ad sends nothing.
            rewardVideoAd?.biddingFail(biddingFailMaps) { result, message, extra ->
                logBiddingFailReport(result, message, extra)
            }
        }
    }

    /**
     * 百青藤竞价成功
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        // Uses the same Bidding, nesting and already-reported guards as onBiddingFailed, in the
        // same order.
        if (mediaLoaderParams.tacticsType == "Bidding") {
            if ((mediaLoaderParams.nestedState == 1) && !biddingSuccessData.getIncludeBiddingResult()) {
                MediaPrivateLogger.error(classTarget, "百青藤代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            if (hasDeliverBiddingResult) {
                MediaPrivateLogger.error(classTarget, "百青藤代码位已上报竞价回传～")
                return
            }
            hasDeliverBiddingResult = true
            val biddingSuccessMaps = linkedMapOf<String, Any>()
            // On a win, ecpm carries the losing bidder's price, not this ad's own price.
            val failedPrice = biddingSuccessData.getFailedPrice()
            biddingSuccessMaps["ecpm"] = failedPrice
            when (biddingSuccessData.getFailedPlatform()) {
                "CSJ" -> {
                    biddingSuccessMaps["adn"] = 1
                    biddingSuccessMaps["ad_n"] = "穿山甲"
                }

                "KS" -> {
                    biddingSuccessMaps["adn"] = 3
                    biddingSuccessMaps["ad_n"] = "快手"
                }

                "YLH" -> {
                    biddingSuccessMaps["adn"] = 2
                    biddingSuccessMaps["ad_n"] = "优量汇"
                }

                "BQT" -> {
                    biddingSuccessMaps["adn"] = 9
                    biddingSuccessMaps["ad_n"] = "百度"
                }

                else -> {
                    biddingSuccessMaps["adn"] = 10
                    biddingSuccessMaps["ad_n"] = "自营"
                }
            }
            biddingSuccessMaps["ad_t"] = 4
            biddingSuccessMaps["ad_time"] = (System.currentTimeMillis() / 1000) + PlatformRegistry.serverTimeOffset
            // bid_t is 1 when the losing bidder used Parallel tactics, and 3 for any other tactics
            // type.
            if (biddingSuccessData.getFailedTacticsType() == "Parallel") biddingSuccessMaps["bid_t"] = 1
            else biddingSuccessMaps["bid_t"] = 3

            MediaPrivateLogger.info(
                classTarget,
                "上报百青藤激励视频Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${getECPM()}, LossPrice=$failedPrice"
            )
            rewardVideoAd?.biddingSuccess(biddingSuccessMaps) { result, message, extra ->
                logBiddingWinReport(result, message, extra)
            }
        }
    }

    /**
     * Reflects isActive, which onRewardVerify sets to the SDK's verification result.
     */
    fun isAvailable(): Boolean {
        return isActive
    }

    /**
     * 竞价广告价格检测
     */
    private fun checkAdPrice(
        rewardVideoAd: RewardVideoAd?,
        mediaRequestParams: MediaRequestCallback<MediaAdBase>
    ): Boolean {
        // A missing ad fails the request with 40005 and tears the wrapper down.
        if (rewardVideoAd == null) {
            mediaRequestParams.callback.invoke(MediaResult(null, 40005, "检测广告对象时，广告对象为空"))
            destroy()
            return false
        }
        if (mediaLoaderParams.tacticsType == "Bidding") {
            // A null or empty ECPM level counts as 0; any other string goes through toInt, which
            // throws if it is not an integer.
            val adPrice =
                if (rewardVideoAd.getECPMLevel().isNullOrEmpty()) 0
                else (rewardVideoAd.getECPMLevel() ?: "0").toInt()
            // The price is recorded and the ad held under adId before the floor check, so they
            // are kept even when the ad is rejected.
            slotConfig.insertBiddingPrice(adId, adPrice)
            BQTBiddingCache.put(adId, rewardVideoAd)
            MediaPrivateLogger.info(classTarget, "百青藤激励视频Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${rewardVideoAd.getECPMLevel()}")
            // The check reads slotConfig.biddingPrice rather than adPrice; e.g. a value of 300
            // against a floor of 500 fails with 40004, and a value of 0 fails even when the floor
            // is 0.
            if ((slotConfig.biddingPrice == 0) || (slotConfig.biddingPrice < mediaLoaderParams.biddingMinimumPrice)) {
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                    40004,
                    "Bidding广告价格未超过底价: Price=${rewardVideoAd.getECPMLevel()}"
                )
                mediaRequestParams.callback.invoke(
                    MediaResult(
                        null,
                        40004,
                        "Bidding广告价格未超过底价: Price=${rewardVideoAd.getECPMLevel()}"
                    )
                )
                // A rejected ad is not destroyed here: the wrapper is submitted to
                // MediaBiddingCacheManage under the request id, and false keeps loadAd from
                // running.
                MediaBiddingCacheManage.submitMediaCore(mediaLoaderParams.requestId, this)
                return false
            }
        }
        return true
    }

    /**
     * 广告加载成功，回调请求结果
     */
    private fun loadAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // Stamps the success time from the monotonic clock, logs success and then passes this
        // wrapper, not the SDK ad, to the requester.
        setShowTime(SystemClock.elapsedRealtime())
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    /**
     * 请求广告
     */
    fun requestAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // The last constructor argument is the negation of useTextureView, and the listener below
        // reports load outcomes for this request through mediaRequestParams.
        rewardVideoAd = RewardVideoAd(
            mediaRequestParams.context,
            slotConfig.slotId,
            object : RewardVideoAd.RewardVideoAdListener {
                /**
                 * 广告曝光成功回调
                 */
                override fun onAdShow() {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告展示")
                    // handleShown runs on every show callback before the exposure check.
                    handleShown()
                    // The show report with slot parameters is sent only when tryExpose() returns
                    // true; trackEvent runs on every show.
                    if (tryExpose()) {
                        mediaParserParams.put("media_cpm", slotConfig.price)
                        mediaParserParams.put("media_slot_id", slotConfig.slotId)
                        mediaParserParams.put("media_slot_type", slotConfig.slotType)
                        mediaParserParams.put("media_slot_platform", slotConfig.slotPlatform)
                        mediaParserParams.put("media_slot_request_id", slotConfig.requestId)
                        MediaEventReporter.report("show", slotConfig, mediaLoaderParams)
                    }
                    MediaCommonHelper.trackEvent("show", slotConfig, mediaLoaderParams)
                }

                /**
                 * 广告请求失败
                 */
                override fun onAdFailed(message: String?) {
                    // A null message is logged and returned as an empty string, with code -1,
                    // before the wrapper is destroyed.
                    MediaPrivateLogger.error(classTarget, "百青藤激励视频广告请求失败: Message=${message ?: ""}")
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(-1, message)
                    mediaRequestParams.callback.invoke(
                        MediaResult(null, -1, message ?: "")
                    )
                    destroy()
                }

                /**
                 * 广告缓存失败回调
                 */
                override fun onVideoDownloadFailed() {
                    MediaPrivateLogger.error(classTarget, "百青藤激励视频广告缓存失败")
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40009,
                        "百青藤激励视频广告视频缓存失败"
                    )
                    // A cache failure counts as a failed request, with code 40009.
                    mediaRequestParams.callback.invoke(
                        MediaResult(
                            null,
                            40009,
                            "百青藤激励视频广告视频缓存失败"
                        )
                    )
                    destroy()
                }

                /**
                 * 广告缓存成功回调
                 */
                override fun onVideoDownloadSuccess() {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告缓存成功")
                    // When rewardVideoWatchWhileDownload is 1, the result is delivered from
                    // onAdLoaded instead, so for each setting the price check and delivery run
                    // from exactly one of these two callbacks.
                    if (PlatformRegistry.rewardVideoWatchWhileDownload == 1) return

                    if (checkAdPrice(rewardVideoAd, mediaRequestParams))
                        loadAd(mediaRequestParams)
                }

                /**
                 * 广告加载成功回调
                 */
                override fun onAdLoaded() {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告加载成功")
                    // With the setting at 1 the ad is delivered before its video is cached; any
                    // other value defers delivery to onVideoDownloadSuccess.
                    if (PlatformRegistry.rewardVideoWatchWhileDownload != 1) return

                    if (checkAdPrice(rewardVideoAd, mediaRequestParams))
                        loadAd(mediaRequestParams)
                }

                /**
                 *点击跳过时触发的回调
                 */
                override fun onAdSkip(playScale: Float) {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告跳过: PlayScale=${playScale}")
                    // A skip marks the video completed in the same way that playCompletion does.
                    isCompleted = true
                }

                /**
                 * 视频播放完成触发的回调
                 */
                override fun playCompletion() {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告播放完成")
                    isCompleted = true
                }

                /**
                 * 广告关闭回调
                 */
                override fun onAdClose(playScale: Float) {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告关闭")
                    // The close report carries isActive, so it reflects whether the reward was
                    // verified before closing.
                    MediaEventReporter.reportClose(isActive, slotConfig, mediaLoaderParams)
                    handleClose()
                }

                /**
                 * 广告点击
                 */
                override fun onAdClick() {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告点击")
                    handleClick()
                    // The click report is sent only when tryClick() returns true; trackEvent runs
                    // on every click.
                    if (tryClick()) {
                        MediaEventReporter.report("click", slotConfig, mediaLoaderParams)
                    }
                    MediaCommonHelper.trackEvent("click", slotConfig, mediaLoaderParams)
                }

                /**
                 *激励广告的回调
                 */
                override fun onRewardVerify(rewardVerify: Boolean, extraParams: Map<String, Any>?) {
                    MediaPrivateLogger.info(classTarget, "百青藤激励视频广告奖励回调: RewardVerify=${rewardVerify}")
                    // isActive and the availability notice both follow the SDK's verification
                    // flag, whether it is true or false.
                    isActive = rewardVerify
                    notifyAvailability(rewardVerify)
                    // Display data is recorded only after show() marked ShowRecorder; the end time
                    // is milliseconds, e.g. an offset of 2 s adds 2000 ms before displayTime is
                    // subtracted.
                    if (ShowRecorder.isDisplaying) {
                        val extra = hashMapOf<String, Any>()
                        val endDisplayTime =
                            System.currentTimeMillis() + PlatformRegistry.serverTimeOffset * 1000
                        extra["media_display_time"] = ShowRecorder.displayTime
                        extra["media_display_duration"] = (endDisplayTime - ShowRecorder.displayTime)
                        extra["media_display_activity"] = ShowRecorder.getDisplayActivity()?.javaClass?.name ?: ""
                        slotConfig.mediaShowedExtraParams["RewardDisplayParams"] = DensityConverter.toJson(extra)
                    }
                    MediaEventReporter.reportReward(rewardVerify, slotConfig, mediaLoaderParams)
                    // Resetting clears isDisplaying, so a second reward callback for the same show
                    // records no display data.
                    ShowRecorder.reset()
                }
            }, PlatformRegistry.useTextureView.not()
        )

        // The app sid is set only when the slot config provides a non-empty one.
        if (slotConfig.slotAppId.isNotEmpty()) {
            rewardVideoAd?.setAppSid(slotConfig.slotAppId)
        }
        rewardVideoAd?.setShowDialogOnSkip(mediaRequestParams.requestParams.showPromptDialogWhenSkip)
        // Slot id, slot type, the "BQT" platform name and the build version are passed to the SDK
        // as one JSON extra-info string.
        val secondPartnerParams = hashMapOf<String, Any>()
        secondPartnerParams["slot_id"] = slotConfig.slotId
        secondPartnerParams["slot_type"] = slotConfig.slotType
        secondPartnerParams["slot_platform"] = platformName
        secondPartnerParams["partner_version"] = BuildConfig.VERSION_NAME
        // A null user id is sent as an empty string.
        rewardVideoAd?.setUserId(PlatformRegistry.userId ?: "")
        rewardVideoAd?.setExtraInfo(DensityConverter.toJson(secondPartnerParams))
        // The SDK bid floor matches the minimum price that checkAdPrice enforces, and is set only
        // for Bidding.
        if (mediaLoaderParams.tacticsType == "Bidding") {
            rewardVideoAd?.setBidFloor(mediaLoaderParams.biddingMinimumPrice)
        }
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        // load() is the last step, so the log timestamp, the settings and the bid floor are all
        // applied before the request starts.
        rewardVideoAd?.load()
    }

    /**
     * Only logs the SDK's reply to biddingFail, with the extra map serialized to JSON when
     * present.
     */
    private fun logBiddingFailReport(result: Boolean, message: String?, extra: HashMap<String, Any>?) {
        MediaPrivateLogger.info(
            classTarget,
            "百青藤激励视频Bidding广告竞价失败上报结果: Result=${result}, Message=${message}, ExtraParams=${extra?.let { DensityConverter.toJson(it) }}"
        )
    }

    /**
     * Only logs the SDK's reply to biddingSuccess, in the same format as the loss log.
     */
    private fun logBiddingWinReport(result: Boolean, message: String?, extra: HashMap<String, Any>?) {
        MediaPrivateLogger.info(
            classTarget,
            "百青藤激励视频Bidding广告竞价成功上报结果: Result=${result}, Message=${message}, ExtraParams=${extra?.let { DensityConverter.toJson(it) }}"
        )
    }
}

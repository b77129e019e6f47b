/*
 * Wraps one YLH (com.qq.e) rewarded-video ad so the shared media layer can load it, bid on it,
 * show it and report on it. loadAd builds the SDK ad with a listener, attaches server-side
 * verification data and starts the request. The first of onADLoad or onVideoCached goes through
 * checkBiddingAd, which for Bidding requests records the price, caches the ad and enforces the
 * floor, and only then does notifyLoadSuccess hand this instance to the caller. show marks
 * ShowRecorder as displaying, and the exposure, reward, click and close callbacks then report
 * events; exposure also starts a background parse of the ad into mediaParserParams.
 * onBiddingSuccess and onBiddingFailed share the hasDeliverBiddingResult flag, so at most one win
 * or loss notice goes back to the SDK, and destroy drops the ad and its cache entry.
 */
package com.media.vortex.youLiangHui

import android.app.Activity
import android.os.SystemClock
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter
import cn.almenex.vortex.basic.display.ShowRecorder
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.config.BuildConfig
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
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.runBackgroundThread
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.media.type.rewardVideo.MediaRewardVideoProxy
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.youLiangHui.parse.YLHParserRewardVideo
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.util.AdError
import java.util.concurrent.ConcurrentHashMap

/**
 * slotConfig goes both to the proxy base class and into a private property of the same name. The
 * constructor does no loading, so loadAd must run before isReady can return true.
 */
class YLHRewardVideoMedia(
    slotConfig: MediaSlotConfig,
    mediaLoaderParams: MediaLoaderParams,
) : MediaRewardVideoProxy(slotConfig) {

    /**
     * This stays null until loadAd runs and becomes null again after destroy. Every use goes
     * through a safe call or a null check.
     */
    private var rewardVideoAD: RewardVideoAD? = null
    private val slotConfig: MediaSlotConfig = slotConfig
    override var mediaLoaderParams: MediaLoaderParams = mediaLoaderParams
    private val logTag = "YLHRewardVideoMedia"
    /**
     * This is written as slot_platform in the verification custom data.
     */
    override val platformName = "YLH"

    // onADLoad and onVideoCached may both fire; only the first one completes the request
    @Volatile
    private var loaded = false

    /**
     * This runs only from onADExpose, after tryExpose() succeeds. The parser is given the ad and
     * mediaParserParams, and reportParseResult and reportShowEvent read that map afterwards. That
     * is why all of these steps run in this order inside one background block.
     */
    private fun parseRewardVideo() {
        MediaPrivateLogger.debug(
            logTag,
            "处理优量汇信息流广告解析: SlotId=${slotConfig.slotId}, SlotPlatform=${slotConfig.slotPlatform}"
        )

        runBackgroundThread {
            YLHParserRewardVideo.handleParseRewardVideo(
                rewardVideoAD,
                this@YLHRewardVideoMedia.mediaParserParams
            )
            // For Bidding requests the whole parsed map is also reported before the parse result
            // is announced.
            if (mediaLoaderParams.tacticsType == "Bidding") {
                MediaEventReporter.reportMediaParams(this@YLHRewardVideoMedia.mediaParserParams)
            }
            reportParseResult()
            reportShowEvent()
        }
    }

    /**
     * Every condition must hold: an ad exists, isClickable() and isAutoPlay() are both false, and
     * the SDK reports the ad as not yet shown and still valid. Once destroy sets the ad to null,
     * the first check fails.
     */
    fun isAvailable(): Boolean = rewardVideoAD != null && !isClickable() && isAdValid(rewardVideoAD) && !isAutoPlay()

    private fun reportParseResult() {
        MediaPrivateLogger.info(
            logTag,
            "处理优量汇信息流广告解析完成: " + DensityConverter.toJson(this@YLHRewardVideoMedia.mediaParserParams)
        )

        // This is assigned exactly once in either branch below and then passed to
        // notifyParseResult.
        val rewardVideoParserResultConfig: HashMap<String, Any>

        // A missing media_action_type yields null, which does not equal "UNKNOWN", so an absent
        // key takes the success branch. Only the literal value "UNKNOWN" leads to parse_result
        // false.
        if (mediaParserParams["media_action_type"] != "UNKNOWN") {
            val vortexImproveParams = VortexImproveParams()

            if (this@YLHRewardVideoMedia.mediaParserParams.containsKey("media_app_name")){
                // containsKey guards each copy, so a field absent from the map keeps whatever
                // default VortexImproveParams gives it. A present value of another type makes the
                // cast throw.
                vortexImproveParams.appName = this@YLHRewardVideoMedia.mediaParserParams.getOrDefault("media_app_name","") as String
            }
            if (this@YLHRewardVideoMedia.mediaParserParams.containsKey("media_app_icon")) {
                vortexImproveParams.appIcon =
                    this@YLHRewardVideoMedia.mediaParserParams.getOrDefault("media_app_icon", "") as String
            }
            if (this@YLHRewardVideoMedia.mediaParserParams.containsKey("media_app_package")) {
                vortexImproveParams.appPackage = this@YLHRewardVideoMedia.mediaParserParams.getOrDefault(
                    "media_app_package",
                    ""
                ) as String
            }
            if (this@YLHRewardVideoMedia.mediaParserParams.containsKey("media_action_type")) {
                vortexImproveParams.actionType = this@YLHRewardVideoMedia.mediaParserParams.getOrDefault(
                    "media_action_type",
                    ""
                ) as String
            }
            if (this@YLHRewardVideoMedia.mediaParserParams.containsKey("media_slot_platform")) {
                vortexImproveParams.slotPlatform = this@YLHRewardVideoMedia.mediaParserParams.getOrDefault(
                    "media_slot_platform",
                    ""
                ) as String
            }
            vortexImproveParams.slotType = "RewardVideo"
            if (this@YLHRewardVideoMedia.mediaParserParams.containsKey("media_cpm")) {
                // onADExpose stores slotConfig.price under media_cpm before parsing starts, so
                // this key is normally present. The value must be an Int, or the cast throws
                // ClassCastException.
                vortexImproveParams.slotPrice = this@YLHRewardVideoMedia.mediaParserParams.getOrDefault("media_cpm",0) as Int
            }

            // The improve params are stored on the proxy before listeners are told, so code that
            // reacts to notifyParseResult can already read them.
            setImproveParams(vortexImproveParams)
            rewardVideoParserResultConfig = hashMapOf("parse_result" to true,"parse_params" to vortexImproveParams)

        }else{
            rewardVideoParserResultConfig = hashMapOf("parse_result" to false)
        }
        notifyParseResult(rewardVideoParserResultConfig)
    }

    private fun reportClickEvent() {
        runBackgroundThread {
            if (!this@YLHRewardVideoMedia.mediaParserParams.isEmpty()) {
                // Copying the map keeps event_id and event_type out of the shared
                // mediaParserParams. An empty map sends no click report.
                val config = ConcurrentHashMap<String, Any>(this@YLHRewardVideoMedia.mediaParserParams)

                config["event_id"] = adId
                config["event_type"] = "click"
                MediaEventReporter.reportMediaParams(config)
            }
        }
    }

    /**
     * The result reaches mediaRequestParams.callback later, from a listener method, not from this
     * call. That callback can receive a success from notifyLoadSuccess, a 40004 or 40005 failure
     * from checkBiddingAd, or the SDK's error from onError.
     */
    fun loadAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        rewardVideoAD = RewardVideoAD(
            mediaRequestParams.context,
            slotConfig.slotId,
            object : RewardVideoADListener {
                override fun onADLoad() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告加载成功")
                    if (!loaded) {
                        loaded = true
                        // checkBiddingAd is given the current field value. If destroy has already
                        // cleared it, the request fails with 40005 instead of succeeding.
                        if (checkBiddingAd(rewardVideoAD,mediaRequestParams)) {
                            notifyLoadSuccess(mediaRequestParams)
                        }
                    }
                }

                // This takes the same path as onADLoad: whichever of the two arrives first sets
                // loaded, and the other one only logs.
                override fun onVideoCached() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告素材缓存成功")
                    if (!loaded) {
                        loaded = true
                        if (checkBiddingAd(rewardVideoAD,mediaRequestParams)) {
                            notifyLoadSuccess(mediaRequestParams)
                        }
                    }
                }

                override fun onADShow() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告页面展示")
                }

                override fun onADExpose() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告曝光")
                    // handleShown runs on each exposure callback, before the tryExpose gate.
                    handleShown()
                    if (tryExpose()) {
                        // These slot values are written before parseRewardVideo so that
                        // reportParseResult can read media_cpm and media_slot_platform. They also
                        // travel in the event reports that copy this map.
                        mediaParserParams["media_cpm"] = slotConfig.price
                        mediaParserParams["media_slot_id"] = slotConfig.slotId
                        mediaParserParams["media_slot_type"] = slotConfig.slotType
                        mediaParserParams["media_slot_platform"] = slotConfig.slotPlatform
                        mediaParserParams["media_slot_request_id"] = slotConfig.requestId

                        MediaEventReporter.report(
                            "show",
                            slotConfig,
                            mediaLoaderParams
                        )
                        parseRewardVideo()
                    }
                    // This report runs on every exposure callback. The block above runs only when
                    // tryExpose() returns true.
                    MediaCommonHelper.trackEvent(
                        "show",
                        slotConfig,
                        mediaLoaderParams
                    )
                }

                override fun onVideoComplete() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告播放完成")
                }

                override fun onReward(map: MutableMap<String, Any>?) {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告奖励发放")
                    // The reward marks this ad active, and the close report carries that state.
                    isActive = true
                    // Availability is announced before the reward report is sent.
                    notifyAvailability(true)
                    val displayRecorder = ShowRecorder
                    // show() sets isDisplaying to true. The reset call at the end of this method
                    // runs whether or not this branch was taken.
                    if (displayRecorder.isDisplaying) {
                        val config = HashMap<String, Any>()
                        val currentTime = System.currentTimeMillis()
                        // rewardDelay is multiplied by 1000 and added to wall-clock milliseconds,
                        // so it is treated as seconds. Example: a displayTime of 10000, a current
                        // time of 40000 and a rewardDelay of 5 give an expireTime of 45000 and a
                        // media_display_duration of 35000.
                        val expireTime = currentTime + PlatformRegistry.rewardDelay * 1000

                        config["media_display_time"] = displayRecorder.displayTime
                        config["media_display_duration"] = expireTime - displayRecorder.displayTime
                        // Only the class name of the display activity is kept, and a missing
                        // activity becomes an empty string.
                        config["media_display_activity"] = displayRecorder.getDisplayActivity()?.javaClass?.name ?: ""
                        // The params are stored as one JSON string under RewardDisplayParams in
                        // the slot's show extras.
                        slotConfig.mediaShowedExtraParams.put(
                            "RewardDisplayParams",
                            DensityConverter.toJson(config)
                        )
                    }

                    MediaEventReporter.reportReward(
                        isActive,
                        slotConfig,
                        mediaLoaderParams
                    )
                    displayRecorder.reset()
                }

                override fun onADClick() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告点击")
                    // handleClick and trackEvent run on each click callback. The report and
                    // reportClickEvent run only when tryClick() returns true.
                    handleClick()
                    if (tryClick()) {
                        MediaEventReporter.report(
                            "click",
                            slotConfig,
                            mediaLoaderParams
                        )
                        reportClickEvent()
                    }
                    MediaCommonHelper.trackEvent(
                        "click",
                        slotConfig,
                        mediaLoaderParams
                    )
                }

                override fun onADClose() {
                    MediaPrivateLogger.info(logTag, "优量汇激励视频广告关闭")
                    // The close report carries isActive, which onReward sets to true, and it is
                    // sent before handleClose runs.
                    MediaEventReporter.reportClose(isActive, slotConfig, mediaLoaderParams)
                    handleClose()
                }

                override fun onError(errorCode: AdError?) {

                    MediaPrivateLogger.debug(
                        logTag,
                        "优量汇激励视频广告请求失败: Code=${errorCode?.errorCode ?: -1}, Message=${errorCode?.errorMsg ?: ""}"
                    )

                    // A null AdError is recorded and returned as code -1 with an empty message.
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(errorCode?.errorCode ?: -1,errorCode?.errorMsg)
                    mediaRequestParams.callback.invoke(
                        MediaResult(null, errorCode?.errorCode ?: -1, errorCode?.errorMsg ?: "")
                    )
                    // destroy runs after the callback, so the caller learns of the failure first;
                    // the ad and its cache entry are dropped afterwards.
                    destroy()
                }
            },
            !mediaRequestParams.requestParams.videoMutePlay
        )
        // This map is serialized to JSON as the custom data of the verification options. It goes
        // alongside the user ID, which becomes an empty string when PlatformRegistry.userId is
        // null.
        val customData = HashMap<String, Any>().apply {
            put("slot_id", slotConfig.slotId)
            put("slot_type", slotConfig.slotType)
            put("slot_platform", platformName)
            put("partner_version", BuildConfig.VERSION_NAME)
        }
        rewardVideoAD?.apply {
            val userId = PlatformRegistry.userId
            setServerSideVerificationOptions(
                ServerSideVerificationOptions.Builder()
                    .setUserId(userId ?: "")
                    .setCustomData(DensityConverter.toJson(customData))
                    .build()
            )
        }
        // The request time is recorded just before loadAD starts the request, after the
        // verification options are attached.
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        rewardVideoAD?.loadAD()
    }

    /**
     * Readiness is exactly isAvailable().
     */
    override fun isReady(): Boolean = isAvailable()

    /**
     * This returns true when the load may be reported as a success. For Bidding requests it also
     * records the price and caches the ad under adId. A null ad reports 40005 and destroys
     * this instance.
     */
    private fun checkBiddingAd(rewardVideoAd: RewardVideoAD?,mediaRequestParams: MediaRequestCallback<MediaAdBase>): Boolean {
        if (rewardVideoAd != null) {
            if (mediaLoaderParams.tacticsType == "Bidding") {
                // For Bidding requests, the SDK eCPM is recorded against adId and the ad is put
                // into BQTBiddingCache before the floor check. An ad that then fails the floor is
                // therefore already cached at that point.
                val floatPrice = rewardVideoAd.getECPM()
                slotConfig.insertBiddingPrice(adId,floatPrice)

                BQTBiddingCache.put(adId,rewardVideoAd)

                MediaPrivateLogger.info(
                    logTag,
                    "优量汇激励视频Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${rewardVideoAd.getECPM()}"
                )

                // The check reads slotConfig.biddingPrice after insertBiddingPrice. Example: with
                // a biddingMinimumPrice of 500, a price of 300 fails, and so does a price of 0
                // with any minimum; a price of 500 passes because the comparison is strictly
                // less-than.
                if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < mediaLoaderParams.biddingMinimumPrice) {
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(40004,
                        "Bidding广告价格未超过底价: Price=" + rewardVideoAd.ecpm
                    )
                    mediaRequestParams.callback.invoke(
                        MediaResult(null, 40004, "Bidding广告价格未超过底价: Price=" + rewardVideoAd.ecpm)
                    )
                    // On a floor failure the instance goes to MediaBiddingCacheManage under the
                    // request ID instead of being destroyed. Returning false skips
                    // notifyLoadSuccess.
                    MediaBiddingCacheManage.submitMediaCore(mediaLoaderParams.requestId,this)
                    return false
                }
            }
            return true
        } else {
            // This branch is reached only when the ad field was null at callback time.
            mediaRequestParams.callback.invoke(
                MediaResult(null, 40005, "检测广告对象时，广告对象为空")
            )
            destroy()
            return false
        }
    }

    /**
     * A null ad gives false before hasShown() or isValid is consulted.
     */
    private fun isAdValid(rewardVideoAD: RewardVideoAD?): Boolean = rewardVideoAD != null && !rewardVideoAD.hasShown() && rewardVideoAD.isValid

    private fun notifyLoadSuccess(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // elapsedRealtime is a monotonic clock counted from boot, so the stored time is unaffected
        // by wall-clock changes.
        setShowTime(SystemClock.elapsedRealtime())
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (mediaLoaderParams.tacticsType == "Bidding") {
            // In nested state 1, a notice that arrives without includeBiddingResult is ignored and
            // the flag is left unset. A later call that includes the result can then still send
            // the loss.
            if (mediaLoaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) {
                MediaPrivateLogger.debug(logTag, "优量汇代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            // hasDeliverBiddingResult is shared with onBiddingSuccess. Once either a win or a loss
            // has been sent for this instance, both methods return early.
            if (hasDeliverBiddingResult) {
                MediaPrivateLogger.debug(logTag, "优量汇代码位已上报竞价回传～")
                return
            }

            hasDeliverBiddingResult = true

            val params = HashMap<String,Any>()

            // The winning price passes through unchanged when the winner is YLH itself. Otherwise
            // it is scaled by 1 + defaultRatio and truncated; for example, a successPrice of 1000
            // from another platform with a defaultRatio of 0.15 gives 1150.
            val successPrice = if (biddingFailedData.successPlatform == "YLH") biddingFailedData.successPrice else (biddingFailedData.successPrice * (1 + GlobalFlags.INSTANCE.defaultRatio)).toInt()

            params["winPrice"] = successPrice

            // An unmatched failedType leaves adnId unset, so the loss notice goes without it and
            // the log shows null.
            when (biddingFailedData.failedType) {
                BiddingFailedType.LossToADX -> {
                    params["adnId"] = "3"
                }
                BiddingFailedType.LossToOwnSlot -> {
                    params["adnId"] = "1"
                }
                BiddingFailedType.LossToOwnBidding -> {//被自家Bidding广告位失败
                    params["adnId"] = "4"
                }
                BiddingFailedType.LossToOtherPartner -> {
                    params["adnId"] = "2"
                }
                else -> {}
            }
            // LowPrice and FloorPrice share code 1, and every reason not listed maps to 10001.
            params["lossReason"] = when(biddingFailedData.failedReason) {
                BiddingFailedReason.LowPrice,BiddingFailedReason.FloorPrice -> 1
                BiddingFailedReason.RequestError -> 2
                BiddingFailedReason.NoCompetition -> 101
                else -> 10001
            }

            MediaPrivateLogger.debug(
                logTag,
                "上报优量汇激励视频Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${getECPM()}, WinPrice=$successPrice" +
                    ", FailedType=${params["adnId"]}, FailedReason=${params["lossReason"]}"
            )

            // No notice is sent if the ad was already destroyed, even though the flag is already
            // set.
            rewardVideoAD?.sendLossNotification(params)
        }
    }

    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        // The gating matches onBiddingFailed: non-Bidding requests, a nested call without the
        // result, or an earlier win or loss notice all return before anything is sent.
        if (mediaLoaderParams.tacticsType == "Bidding") {
            if (mediaLoaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) {
                MediaPrivateLogger.debug(logTag, "优量汇代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }
            if (hasDeliverBiddingResult) {
                MediaPrivateLogger.debug(logTag, "优量汇代码位已上报竞价回传～")
                return
            }

            hasDeliverBiddingResult = true

            val params = HashMap<String,Any>()
            val failedPrice = biddingSuccessData.failedPrice

            // The reported expected cost is this ad's own getECPM(). The highest losing price
            // comes from the bidding result.
            params["expectCostPrice"] = getECPM()
            params["highestLossPrice"] = failedPrice

            MediaPrivateLogger.debug(
                logTag,
                "上报优量汇激励视频Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${getECPM()}, LossPrice=$failedPrice"
            )

            // As on the loss path, a destroyed ad gets no notice while hasDeliverBiddingResult
            // stays true.
            rewardVideoAD?.sendWinNotification(params)
        }
    }

    override fun getExtras(): Map<String, Any>? {
        // This returns null before loadAd runs and after the ad is destroyed.
        return rewardVideoAD?.extraInfo
    }

    override fun destroy() {
        // After this, isAvailable() is false because rewardVideoAD is null, and the cache entry
        // keyed by adId is removed.
        super.destroy()
        rewardVideoAD = null
        // The cache entry is removed by adId whether or not checkBiddingAd stored one.
        BQTBiddingCache.remove(adId)
    }

    /**
     * This follows the same copy-then-tag pattern as reportClickEvent. It is called only after the
     * parser returns, so the show report carries the parsed fields.
     */
    private fun reportShowEvent() {
       runBackgroundThread {
           if (!this@YLHRewardVideoMedia.mediaParserParams.isEmpty()) {
               val config = ConcurrentHashMap<String, Any>(this@YLHRewardVideoMedia.mediaParserParams)
               config["event_id"] = adId
               config["event_type"] = "show"
               MediaEventReporter.reportMediaParams(config)
           }
       }
    }

    override fun show(activity: Activity) {
        // The recorder is reset and marked displaying on the main thread before showAD, so
        // onReward can find isDisplaying set for this show. A null ad still leaves the recorder
        // marked as displaying.
        runMainThread {
            val displayRecorder = ShowRecorder
            displayRecorder.reset()
            displayRecorder.isDisplaying = true
            rewardVideoAD?.showAD(activity)
        }
    }
}

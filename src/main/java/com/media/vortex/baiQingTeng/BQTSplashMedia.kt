/*
 * Wraps the Baidu mobads SplashAd as a MediaSplashProxy for one slot. loadAd builds the request,
 * creates the SDK ad and answers the caller's MediaRequestCallback from the SDK listener: success
 * comes once the material is cached, and in Bidding mode only after the returned eCPM passes the
 * floor check in validateSplashAd. show passes this instance through MediaProxyHolder.splashProxy
 * and launches MediaSplashActivity, while attachSplashView renders the ad into a container. The
 * flags clicked, closeOnResume and closeHandled are shared between the SDK callbacks and the
 * activity-resume watcher, so that the complete actions run at most once. onBiddingSuccess and
 * onBiddingFailed send the auction outcome back through the SDK, and destroy releases the watcher,
 * the SDK ad and the bidding cache entry.
 */
package com.media.vortex.baiQingTeng

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup

import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.config2.MediaProxyHolder
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.basic.util.DensityConverter
import cn.almenex.vortex.basic.lifecycle.ActivityLifecycleWatcher
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache

import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.common.MediaToastHelper
import com.media.vortex.basic.media.type.splash.MediaSplashProxy
import com.media.vortex.basic.media.type.splash.activity.MediaSplashActivity
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * @Description 百青藤开屏广告媒体实现
 */
@SuppressLint("ViewConstructor")
internal class BQTSplashMedia(
    private val activity: Activity,
    private val slotConfig: MediaSlotConfig,
    override var mediaLoaderParams: MediaLoaderParams
) : MediaSplashProxy(slotConfig) {

    /** 百青藤开屏广告实例 */
    private var splashAd: SplashAd? = null

    /** 媒体日志TAG标识 */
    private val logTag = BQTSplashMedia::class.java.simpleName

    /** 额外媒体参数（无） */
    override fun getExtras(): Map<String, Any>? = null

    /** 平台标识（百青藤） */
    override val platformName: String = "BQT"

    /** 广告页关闭监听 */
    private var lifecycleObserver: ActivityLifecycleWatcher? = null

    /** 广告是否被点击 */
    private var clicked = false

    /** 是否在 Resume 中标记广告页关闭 */
    private var closeOnResume = true

    /** 是否已处理广告关闭（防止重复调用） */
    private var closeHandled = false

    /** 销毁广告数据 */
    override fun destroy() {
        // The superclass cleanup runs first, then every resource this class owns is released and
        // its reference cleared, so a second destroy call finds nulls and does nothing more.
        super.destroy()
        // Stops the resume watcher created in attachSplashView so it no longer touches this
        // instance's close flags.
        lifecycleObserver?.unregisterActivityLifecycle()
        lifecycleObserver = null
        // Releases the SDK ad. isReady and show test splashAd for null, so after this the proxy
        // reports not ready and will not show.
        splashAd?.destroy()
        splashAd = null
        // 清除百青藤竞价缓存
        BQTBiddingCache.remove(slotConfig.key)
    }

    /**
     * Reports a lost auction to the SDK, only when tacticsType is "Bidding". It builds a map with
     * ecpm, bid_t, adn, ad_n, ad_t, ad_time and reason keys and passes it to splashAd.biddingFail.
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (this.mediaLoaderParams.tacticsType == "Bidding") {
            // 被包装类嵌套的代码位，等待包装类返回竞价结果后再上报
            if (mediaLoaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) {
                MediaPrivateLogger.debug(logTag, "百青藤代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }

            // 已上报过竞价回传则不再重复上报
            if (isBiddingFeedback()) {
                MediaPrivateLogger.debug(logTag, "百青藤代码位已上报竞价回传～")
                return
            }
            // The feedback flag is tested and set by both this method and onBiddingSuccess before
            // any parameters are built. A later report of either kind for this instance therefore
            // returns early.
            setIsBiddingFeedback(true)

            // A LinkedHashMap keeps keys in insertion order, which is also the order they are
            // logged by the SDK reply callback.
            val biddingParams = LinkedHashMap<String, Any>()

            // 计算平台竞价报价：若胜出平台为快手，则直接使用胜出价格；否则为 胜出价格*（1+比例）
            val biddingPrice = if (biddingFailedData.successPlatform == "KS") {
                biddingFailedData.successPrice
            } else {
                (biddingFailedData.successPrice * (1 + GlobalFlags.INSTANCE.defaultRatio)).toInt()
            }
            // Example: a non-KS winner at 999 with defaultRatio 0.05 gives 999*1.05 = 1048.95, and
            // toInt truncates this to 1048. A KS winner at 999 is sent as 999.
            biddingParams["ecpm"] = biddingPrice

            // 根据失败类型设置胜出方ID
            when (biddingFailedData.failedType) {
                // Failure types without a branch here add no bid_t, adn or ad_n keys to the map.
                BiddingFailedType.LossToADX -> {
                    // 竞胜方ID：1穿山甲，2优量汇，3快手，9百度，10自营
                    biddingParams["bid_t"] = 1
                    biddingParams["adn"] = 10
                    biddingParams["ad_n"] = "自营"
                }

                BiddingFailedType.LossToOwnSlot -> { // 本身填充位
                    biddingParams["bid_t"] = 1
                    biddingParams["adn"] = 9
                    biddingParams["ad_n"] = "百度"
                }

                BiddingFailedType.LossToOwnBidding -> { // 本代码位竞价失败
                    biddingParams["bid_t"] = 3
                    biddingParams["adn"] = 9
                    biddingParams["ad_n"] = "百度"
                }

                // bid_t is fixed at 1 here. Only adn and ad_n depend on successPlatform, and any
                // platform code not listed falls back to 10.
                BiddingFailedType.LossToOtherPartner -> { // 其他合作平台
                    biddingParams["bid_t"] = 1
                    when (biddingFailedData.successPlatform) {
                        "CSJ" -> {
                            biddingParams["adn"] = 1
                            biddingParams["ad_n"] = "穿山甲"
                        }

                        "YLH" -> {
                            biddingParams["adn"] = 2
                            biddingParams["ad_n"] = "优量汇"
                        }

                        "KS" -> {
                            biddingParams["adn"] = 3
                            biddingParams["ad_n"] = "快手"
                        }

                        "BQT" -> {
                            biddingParams["adn"] = 9
                            biddingParams["ad_n"] = "百度"
                        }

                        else -> {
                            biddingParams["adn"] = 10
                            biddingParams["ad_n"] = "自营"
                        }
                    }
                }

                else -> {

                }
            }

            // 设置广告的类型ID（4：开屏）
            biddingParams["ad_t"] = 4

            // 设置广告时间戳（单位：秒）
            biddingParams["ad_time"] =
                System.currentTimeMillis() / 1000 + PlatformRegistry.serverTimeOffset

            // 设置竞价失败原因
            when (biddingFailedData.failedReason) {
                BiddingFailedReason.NoPrice -> {
                    biddingParams["reason"] = "201"
                }

                BiddingFailedReason.LowPrice -> {
                    biddingParams["reason"] = "203"
                }

                BiddingFailedReason.FloorPrice -> {
                    biddingParams["reason"] = "202"
                }

                BiddingFailedReason.RequestError -> {
                    biddingParams["reason"] = "100"
                }

                else -> {
                    // Reason codes are sent as strings. Any failedReason other than the four
                    // above, null included, is reported as "900".
                    biddingParams["reason"] = "900"
                }
            }

            MediaPrivateLogger.info(
                logTag,
                "上报百青藤开屏Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${slotConfig.price}, WinPrice=$biddingPrice"
            )
            // The ecpm sent is the winner-derived biddingPrice, not this slot's own price. If
            // splashAd is already null nothing is sent, and the callback only logs the SDK's
            // result code, message and extras as JSON.
            splashAd?.biddingFail(biddingParams) { resultCode, message, extraParams ->
                MediaPrivateLogger.info(
                    logTag,
                    "百青藤开屏Bidding广告竞价失败上报结果: Result=$resultCode, Message=$message, ExtraParams=${extraParams?.let { DensityConverter.toJson(it) }}"
                )
            }
        }
    }

    /**
     * Reports a won auction to the SDK under the same Bidding, nesting and single-feedback guards
     * as onBiddingFailed. It describes the highest losing bidder instead of the winner.
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        if (this.mediaLoaderParams.tacticsType == "Bidding") {
            // 被包装类嵌套的代码位，等待包装类返回竞价结果后再上报
            if (mediaLoaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) {
                MediaPrivateLogger.debug(logTag, "百青藤代码位属于被嵌套状态，等待包装类返回竞价结果～")
                return
            }

            // 已上报过竞价回传则不再重复上报
            if (isBiddingFeedback()) {
                MediaPrivateLogger.debug(logTag, "百青藤代码位已上报竞价回传～")
                return
            }
            setIsBiddingFeedback(true)

            val biddingParams = LinkedHashMap<String, Any>()
            // ecpm here is the losing bidder's price taken from biddingSuccessData, not this ad's
            // own eCPM.
            biddingParams["ecpm"] = biddingSuccessData.failedPrice

            // The platform codes use the same mapping as in onBiddingFailed, with the same
            // fallback to 10 for unknown platforms.
            when (biddingSuccessData.failedPlatform) {
                "CSJ" -> {
                    biddingParams["adn"] = 1
                    biddingParams["ad_n"] = "穿山甲"
                }

                "YLH" -> {
                    biddingParams["adn"] = 2
                    biddingParams["ad_n"] = "优量汇"
                }

                "KS" -> {
                    biddingParams["adn"] = 3
                    biddingParams["ad_n"] = "快手"
                }

                "BQT" -> {
                    biddingParams["adn"] = 9
                    biddingParams["ad_n"] = "百度"
                }

                else -> {
                    biddingParams["adn"] = 10
                    biddingParams["ad_n"] = "自营"
                }
            }
            // 设置广告的类型ID（4：开屏）
            biddingParams["ad_t"] = 4

            // 设置广告时间戳（单位：秒）
            biddingParams["ad_time"] = System.currentTimeMillis() / 1000 + PlatformRegistry.serverTimeOffset

            // 设置竞价方式：并行为1，否则为3
            if (biddingSuccessData.failedTacticsType == "Parallel") {
                // bid_t depends on how the losing slot was run. "Parallel" gives 1, and every
                // other tactics value, null included, gives 3.
                biddingParams["bid_t"] = 1
            } else {
                biddingParams["bid_t"] = 3
            }

            MediaPrivateLogger.info(
                logTag,
                "上报百青藤开屏Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${slotConfig.price}, LossPrice=${biddingSuccessData.failedPrice}"
            )
            splashAd?.biddingSuccess(biddingParams) { resultCode, message, extraParams ->
                MediaPrivateLogger.info(
                    logTag,
                    "百青藤开屏Bidding广告竞价成功上报结果: Result=$resultCode, Message=$message, ExtraParams=${extraParams?.let { DensityConverter.toJson(it) }}"
                )
            }
        }
    }

    /**
     * Starts one splash request. The SDK listener below reports the outcome through
     * mediaRequestParams.callback. Failures are reported with code -1 or 40009 and destroy the ad.
     * Success is reported only after the material is cached.
     */
    @Suppress("DEPRECATION")
    fun loadAd(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        val requestBuilder = RequestParameters.Builder()
        // 若媒体位处于竞价逻辑，则设置物料底价进行竞价
        if (this.mediaLoaderParams.tacticsType == "Bidding") {
            // In Bidding mode the minimum price goes into the request parameters. It is also set
            // on the SplashAd after construction.
            requestBuilder.setBidFloor(this.mediaLoaderParams.biddingMinimumPrice)
        }
        // 开屏广告请求超时时间
        requestBuilder.addExtra("timeout", mediaRequestParams.requestParams.splashFetchDelay.toString())
        // 添加广告下载信息展示
        requestBuilder.addExtra("displayDownloadInfo", true.toString())
        // 预加载
        requestBuilder.addExtra("loadAfterCacheEnd", true.toString())
        // The SDK extras take string values, so both branches pass "true" or "false" via toString.
        if (mediaRequestParams.requestParams.forceShowDownloadDialog) {
            // 强制开启下载弹窗
            requestBuilder.addExtra(
                "use_dialog_frame",
                true.toString()
            )
        } else {
            // 不开启下载弹窗
            requestBuilder.addExtra(
                "use_dialog_frame",
                false.toString()
            )
        }

        // Creating the SplashAd does not start loading. load() is called at the end of this
        // method, after the app id and bid floor are applied.
        splashAd = SplashAd(activity, slotConfig.slotId, requestBuilder.build(),
            object : SplashInteractionListener {
                // No caller callback fires here. The request is answered only from
                // onAdCacheSuccess, onAdCacheFailed or onAdFailed.
                override fun onADLoaded() {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告请求成功，等待广告位素材下载成功")
                }

                // Exposure is handled in onAdExposed, so nothing is done when the ad is presented.
                override fun onAdPresent() {

                }

                // Setting closeOnResume to false makes the next onAdDismissed, onLpClosed or
                // activity resume only reset the flag instead of completing. The close is then
                // deferred until the user returns from the clicked content.
                override fun onAdClick() {
                    clicked = true
                    closeOnResume = false
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告点击")

                    runDismissActions()

                    // The media click event is reported only when tryFinish() returns true. The
                    // channel click is tracked on every click.
                    if (tryFinish()) {
                        // 上报媒体点击事件
                        MediaEventReporter.report("click", slotConfig, mediaLoaderParams)
                    }
                    // 上报渠道点击事件
                    MediaCommonHelper.trackEvent("click", slotConfig, mediaLoaderParams)
                }

                // Without a click, closeOnResume is still true, so the first dismissal runs the
                // complete actions. After a click it only re-arms closeOnResume, and the next
                // resume or landing-page close completes instead.
                override fun onAdDismissed() {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告关闭：$clicked : $closeOnResume")

                    if (closeOnResume) {
                        if (!closeHandled) {
                            closeHandled = true
                            MediaPrivateLogger.debug(logTag, "百青藤开屏广告执行广告关闭：$clicked")
                            runCompleteActions()
                        }
                    } else {
                        closeOnResume = true
                    }
                }

                // A skip completes without looking at closeOnResume. closeHandled still limits
                // runCompleteActions to a single call across skip, dismiss, landing-page close and
                // resume.
                override fun onAdSkip() {
                    if (!closeHandled) {
                        closeHandled = true
                        MediaPrivateLogger.debug(logTag, "百青藤开屏广告执行广告关闭：$clicked")
                        runCompleteActions()
                    }
                }

                // This follows the same rule as onAdDismissed. Example: click, then dismiss resets
                // closeOnResume to true, then the landing page closes and completes once.
                override fun onLpClosed() {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告落地页关闭：$clicked : $closeOnResume")

                    if (closeOnResume) {
                        if (!closeHandled) {
                            closeHandled = true
                            MediaPrivateLogger.debug(logTag, "百青藤开屏广告执行广告关闭：$clicked")
                            runCompleteActions()
                        }
                    } else {
                        closeOnResume = true
                    }
                }

                // A null message is passed on as an empty string, and the failure is logged with
                // code -1.
                override fun onAdFailed(errorMessage: String?) {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告请求失败: Message=${errorMessage ?: ""}")

                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(-1, errorMessage)
                    mediaRequestParams.callback
                        .invoke(MediaResult(null, -1, errorMessage ?: ""))
                    // destroy also removes any BQTBiddingCache entry for this slot key.
                    destroy()
                }

                // Timeout actions run first on exposure. Slot parameters are then written into
                // getMediaParserParams() and the media show event is reported, both only when
                // tryStart() returns true. The channel show event is tracked on every exposure.
                override fun onAdExposed() {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告展示")

                    runTimeoutActions()

                    if (tryStart()) {
                        // 设置媒体事件参数
                        getMediaParserParams()["media_cpm"] = slotConfig.price
                        getMediaParserParams()["media_slot_id"] = slotConfig.slotId
                        getMediaParserParams()["media_slot_type"] = slotConfig.slotType
                        getMediaParserParams()["media_slot_platform"] = slotConfig.slotPlatform
                        getMediaParserParams()["media_slot_request_id"] = slotConfig.requestId
                        // 上报媒体曝光事件
                        MediaEventReporter.report("show", slotConfig, mediaLoaderParams)
                    }
                    // 媒体上报渠道曝光事件
                    MediaCommonHelper.trackEvent("show", slotConfig, mediaLoaderParams)
                }

                // A material cache failure is reported to the caller as a request failure with
                // code 40009, and the ad is then destroyed.
                override fun onAdCacheFailed() {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告物料缓存失败")
                    // 素材缓存失败，回调请求失败
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(40009, "百青藤开屏广告素材缓存失败")
                    mediaRequestParams.callback
                        .invoke(MediaResult(null, 40009, "百青藤开屏广告素材缓存失败"))
                    destroy()
                }

                // Loading counts as successful only once the material is cached, so the caller
                // never receives an ad whose material is missing.
                override fun onAdCacheSuccess() {
                    MediaPrivateLogger.debug(logTag, "百青藤开屏广告物料缓存成功")

                    // 如果是Bidding场景，对结果进行检查，是否超过底价
                    if (this@BQTSplashMedia.mediaLoaderParams.tacticsType == "Bidding") {
                        // When validation fails, validateSplashAd has already invoked the
                        // callback, so this returns to avoid a second callback.
                        if (!validateSplashAd(this@BQTSplashMedia.splashAd, mediaRequestParams)) {
                            return
                        }
                    }

                    // 回调请求成功
                    notifyLoadSuccess(mediaRequestParams)
                }

            })
        // An empty slotAppId leaves the SDK's app id untouched.
        if (slotConfig.slotAppId.isNotEmpty()) {
            splashAd?.setAppSid(slotConfig.slotAppId)
        }
        if (mediaLoaderParams.tacticsType == "Bidding") {
            splashAd?.setBidFloor(this@BQTSplashMedia.mediaLoaderParams.biddingMinimumPrice)
        }
        // 记录百青藤Slot请求时间
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        // The request time is logged just before load, so it is the start of the request window.
        splashAd?.load()
    }

    /**
     * Returns true when loading may report success. In Bidding mode it records the SDK eCPM for
     * the slot key and caches the ad object in BQTBiddingCache before checking the floor. A null
     * ad is reported as 40005 and destroyed.
     */
    private fun validateSplashAd(
        splashAd: SplashAd?, mediaRequestParams: MediaRequestCallback<MediaAdBase>
    ): Boolean {
        if (splashAd != null) {
            if (this.mediaLoaderParams.tacticsType == "Bidding") {
                // 百青藤价格已经返回，设置竞价价格
                val splashAdPrice = if (splashAd.getECPMLevel().isNullOrEmpty()) {
                    "0".toInt()
                } else {
                    (splashAd.getECPMLevel() ?: "0").toInt()
                }
                // A null or empty eCPM level becomes 0. Otherwise the string is parsed as an
                // integer, so "350" becomes 350.
                slotConfig.insertBiddingPrice(slotConfig.key, splashAdPrice)
                // 缓存百青藤竞价广告对象
                BQTBiddingCache.put(slotConfig.key, splashAd)
                MediaPrivateLogger.info(
                    logTag,
                    "百青藤开屏Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${splashAd.getECPMLevel()}"
                )
                // Example: with biddingMinimumPrice 500, a biddingPrice of 300 or 0 fails with
                // 40004, while 600 passes. A rejected ad is not destroyed here, and its cache
                // entry stays until destroy.
                if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < this.mediaLoaderParams.biddingMinimumPrice) {
                    val msg = "Bidding广告价格未超过底价: Price=${splashAd.getECPMLevel()}"
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(40004, msg)
                    mediaRequestParams.callback
                        .invoke(MediaResult(null, 40004, msg))
                    // The rejected instance is still handed to MediaBiddingCacheManage under the
                    // request id.
                    MediaBiddingCacheManage.submitMediaCore(this.mediaLoaderParams.requestId, this)
                    return false
                }
                return true
            }
            return true
        } else {
            mediaRequestParams.callback
                .invoke(MediaResult(null, 40005, "检测广告对象时，广告对象为空"))
            destroy()
            return false
        }
    }

    private fun notifyLoadSuccess(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // SystemClock.elapsedRealtime is monotonic, so the stored time is not affected by
        // wall-clock changes.
        setShowTime(SystemClock.elapsedRealtime())
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    /**
     * All four checks must hold: an SDK ad exists, it is not expired, the SDK reports it ready,
     * and it has not been shown.
     */
    override fun isReady(): Boolean {
        return splashAd != null && !isExpired() && splashAd?.isReady == true && !isShown()
    }

    override fun show(activity: Activity) {
        if (splashAd != null) {
            // The shared holder is set before launch because this instance is passed to the
            // activity through that field and not through the Intent.
            MediaProxyHolder.splashProxy = this
            MediaSplashActivity.launch(activity)
        } else {
            MediaToastHelper.show("开屏广告对象为空，百青藤开屏广告展示失败！")
        }
    }

    override fun attachSplashView(viewGroup: ViewGroup) {
        if (splashAd != null) {
            // 广告页面关闭监听调用
            if (viewGroup.context != null && viewGroup.context is Activity) {
                // The resume watcher is created only when the container's context is an Activity,
                // because LifecycleWatcher casts it to Activity.
                lifecycleObserver = LifecycleWatcher(this, viewGroup.context)
            }
            // Clearing the container first leaves the ad's view as its only child.
            viewGroup.removeAllViews()
            splashAd?.show(viewGroup)
        }
    }

    /**
     * 广告页面关闭监听
     */
    private class LifecycleWatcher(
        private val media: BQTSplashMedia,
        context: Context,
    ) : ActivityLifecycleWatcher(context as Activity) {
        /**
         * This completes a clicked ad once the user comes back to the splash activity. If
         * closeOnResume was turned off by a click and no dismissal has re-armed it yet, this
         * resume re-arms it, and the next dismiss or landing-page close then completes.
         */
        override fun activityResumed() {
            super.activityResumed()
            MediaPrivateLogger.debug(media.logTag, "百青藤开屏广告Activity页面Resume：${media.clicked} : ${media.closeOnResume}")
            // An unclicked ad never completes from here. Its close comes from onAdDismissed or
            // onAdSkip.
            if (media.clicked && media.closeOnResume) {
                if (!media.closeHandled) {
                    media.closeHandled = true
                    media.runCompleteActions()
                }
            } else if (!media.closeOnResume) {
                media.closeOnResume = true
            }
        }
    }
}

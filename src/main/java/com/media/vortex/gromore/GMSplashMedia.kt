/*
 * Wraps a GroMore splash ad, loaded through the bytedance open ad SDK's mediation layer, as a
 * MediaSplashProxy. requestMediaSplash builds an AdSlot from view sizes, request extras and user
 * data, then loads it on the main thread. The listener keeps the ad only after render success; it
 * then binds show, click and close callbacks, reports the request eCPM and hands MediaResult(this)
 * to the caller. show() publishes this proxy through MediaProxyHolder.splashProxy and launches
 * MediaSplashActivity. attachSplashView moves the SDK view into a container and watches that
 * Activity's resume. The shared clicked and handled flags make runCompleteActions run at most
 * once, either on close or on return after a click.
 */
package com.media.vortex.gromore

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import cn.almenex.vortex.basic.config2.MediaProxyHolder
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.lifecycle.ActivityLifecycleWatcher
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.manager.nested.MediaBiddingPrice
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.media.type.splash.MediaSplashProxy
import com.media.vortex.basic.media.type.splash.activity.MediaSplashActivity
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.helper.GMCommonHelper
import com.media.vortex.gromore.util.transformRequestInformation
import com.media.vortex.gromore.util.transformShowInformation

/**
 * GroMore开屏广告
 */
internal class GMSplashMedia(
    private val activity: Activity,
    private val slotConfig: MediaSlotConfig,
    override var mediaLoaderParams: MediaLoaderParams
) : MediaSplashProxy(slotConfig) {

    private val logTag = GMSplashMedia::class.java.simpleName

    override val platformName = "GM"

    // 带回调广告Activity页面Resume时事件监听器
    private var activityWatcher: ClickReturnWatcher? = null

    // GroMore开屏广告对象
    private var splashAd: CSJSplashAd? = null

    // 判断点击状态
    private var clicked = false

    // 判断完成状态
    private var handled = false

    /**
     * Ends the ad when its Activity resumes after an ad click. The context is cast straight to
     * Activity, so it must be one; attachSplashView checks this before building the watcher.
     */
    class ClickReturnWatcher(private val media: GMSplashMedia, context: Context) :
        ActivityLifecycleWatcher(context as Activity) {
        override fun activityResumed() {
            super.activityResumed()
            MediaPrivateLogger.debug(media.logTag, "GroMore开屏广告Activity页面Resume: ClickStatus=${media.clicked}")
            // Only a resume that follows a click counts. For example, the user taps the ad, leaves
            // for the landing page and comes back: the resume completes the ad, and a later close
            // callback finds handled true and does nothing. A resume with no click before it is
            // ignored.
            if (media.clicked && !media.handled) {
                // 广告点击返回时，表示广告完成
                media.handled = true
                media.runCompleteActions()
            }
        }
    }

    override fun isReady(): Boolean {
        // False while splashAd is null, which is the case before render success and after destroy.
        // It is also false once the ad is shown or expired, even if the mediation manager still
        // reports ready.
        return splashAd?.mediationManager?.isReady == true && !isShown() && !isExpired()
    }

    /**
     * With no rendered ad this does nothing, so the caller gets no launch and no error. Otherwise
     * the passed activity is only used to start the splash page.
     */
    override fun show(activity: Activity) {
        // 当splashAd已经赋值不为空，准备展示
        if (splashAd != null) {
            // 跳转到开屏展示页
            MediaProxyHolder.splashProxy = this
            MediaSplashActivity.launch(activity)
        }
    }

    override fun attachSplashView(viewGroup: ViewGroup) {
        // Returns before the container is cleared, so an ad without a view leaves the container's
        // existing children in place.
        if (splashAd?.splashView == null) {
            return
        }
        // 判断Activity页面（用于判断用户广告点击返回）
        viewGroup.context?.let { context ->
            if (context is Activity) {
                // A new watcher is made on each attach and kept in the field so destroy can
                // unregister it.
                activityWatcher = ClickReturnWatcher(this, context).also {
                    activityWatcher = it
                }
            }
        }
        // 删除ViewGroup所有子视图
        viewGroup.removeAllViews()
        // 视图添加到ViewGroup上
        splashAd?.splashView?.let {
            // A view can have only one parent. If the SDK view still sits in an earlier container,
            // that whole container is emptied to free it, not just the single view.
            if (it.parent != null && it.parent is ViewGroup) {
                (it.parent as ViewGroup).apply {
                    removeAllViews()
                }
            }
            // 删除ViewGroup所有子视图
            viewGroup.removeAllViews()
            // Adds the view only if detaching worked, which avoids the exception addView throws
            // for a view that already has a parent.
            if (it.parent == null) {
                // 广告视图添加到ViewGroup中
                viewGroup.addView(it)
            }
        }
    }

    /**
     * Listeners are cleared so the SDK cannot call back into this object after destroy. The params
     * stored under adId are dropped as well. This also runs on every load or render
     * failure.
     */
    override fun destroy() {
        super.destroy()
        splashAd?.apply {
            setSplashAdListener(null)
            setDownloadListener(null)
        }
        activityWatcher?.apply {
            unregisterActivityLifecycle()
        }
        activityWatcher = null
        splashAd = null
        // adId is the same key sent to the SDK as vortex_request_id, so the per-request params are
        // dropped for exactly this request.
        GMCommonHelper.removeMediaParams(adId)
    }

    /**
     * 请求开屏广告
     */
    internal fun requestMediaSplash(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // 实例化
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // 广告类型
        val adLoadType = when (mediaRequestParams.requestParams.mediaLoadType) {
            "LOAD" -> {
                // Only the exact strings LOAD and PRELOAD are mapped; any other value, null
                // included, becomes UNKNOWN.
                TTAdLoadType.LOAD
            }
            "PRELOAD" -> {
                TTAdLoadType.PRELOAD
            }
            else -> TTAdLoadType.UNKNOWN
        }
        // 开屏广告请求对象
        val slot = AdSlot.Builder()
            // 设置广告位ID
            .setCodeId(slotConfig.slotId)
            // 设置广告加载类型
            .setAdLoadType(adLoadType)

        // 适配素材宽高
        var mediaExpressWidth = MediaResource.viewWidth()
        // -1f in the request params means no size was accepted, and the MediaResource defaults
        // stay. Width and height are overridden independently. For example, accepted width 360f
        // and height -1f give an express width of 360 and an image width of
        // DensityConverter.toPx(360), while both heights keep their defaults.
        var mediaExpressHeight = MediaResource.viewHeight()
        var mediaImageWidth = MediaResource.imageWidth().toInt()
        var mediaImageHeight = MediaResource.imageHeight().toInt()
        // 接管方接受素材宽
        if (mediaRequestParams.requestParams.splashViewAcceptedWidth != -1f) {
            mediaExpressWidth = mediaRequestParams.requestParams.splashViewAcceptedWidth
            mediaImageWidth = DensityConverter.toPx(mediaExpressWidth)
        }
        // 接管方接受素材高
        if (mediaRequestParams.requestParams.splashViewAcceptedHeight != -1f) {
            mediaExpressHeight = mediaRequestParams.requestParams.splashViewAcceptedHeight
            mediaImageHeight = DensityConverter.toPx(mediaExpressHeight)
        }
        // 设置模板渲染广告的大小
        slot.setExpressViewAcceptedSize(mediaExpressWidth, mediaExpressHeight)
        // The image size takes the integer values: the default image size from MediaResource, or
        // the converted accepted size.
        slot.setImageAcceptedSize(mediaImageWidth, mediaImageHeight)

        // 设置mediation聚合广告参数
        slot.setMediationAdSlot(
            MediationAdSlot.Builder().setBidNotify(true).setSplashShakeButton(true)
                // 设置是否返回ADN加载错误详情
                .setExtraObject("show_adn_load_error_detail", true)
                .build()
        )
        // 设置用户参数
        val mediaExtraInfo = hashMapOf<String, String>()
        // The request id is always sent. The extra data is added only when both the user id and
        // requestExtraData are non-empty, so with a blank user id the JSON holds vortex_request_id
        // alone.
        mediaExtraInfo["vortex_request_id"] = adId
        PlatformRegistry.userId?.apply {
            if (this.isNotEmpty()) {
                if (!mediaRequestParams.requestParams.requestExtraData.isNullOrEmpty()) {
                    mediaExtraInfo["vortex_request_extra_data"] =
                        mediaRequestParams.requestParams.requestExtraData ?: ""
                }
            }
        }
        // The map is serialized to a JSON string, because setMediaExtra takes a single string.
        slot.setMediaExtra(DensityConverter.toJson(mediaExtraInfo))
        PlatformRegistry.userId?.apply {
            if (this.isNotEmpty()) {
                // An empty or null user id leaves the slot's user ID unset, not set to an empty
                // string.
                slot.setUserID(PlatformRegistry.userId ?: "")
            }
        }
        // 设置透传自定义参数
        PlatformRegistry.userId?.apply {
            if (this.isNotEmpty()) {
                if (!mediaRequestParams.requestParams.requestExtraData.isNullOrEmpty()) {
                    // Same rule as the media extra: user data goes out only when the user id and
                    // the extra data are both non-empty.
                    slot.setUserData(mediaRequestParams.requestParams.requestExtraData ?: "")
                }
            }
        }
        // 插入请求开始时间
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        // 主线程执行
        runMainThread {
            // 加载开屏广告
            ttAdNative.loadSplashAd(
                slot.build(),
                createAdListener(mediaRequestParams),
                mediaRequestParams.requestParams.splashFetchDelay.toInt()
            )
        }
    }

    /**
     * 创建开屏监听器
     */
    private fun createAdListener(mediaRequestParams: MediaRequestCallback<MediaAdBase>): TTAdNative.CSJSplashAdListener {
        // Load success alone is not treated as a result. The caller's callback fires exactly once
        // per request: on load failure, on render failure, on a null render result, or on render
        // success.
        return object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                // Nothing is stored here; the ad object is taken only from onSplashRenderSuccess.
                MediaPrivateLogger.debug(logTag, "GroMore开屏广告请求成功，等待开屏广告渲染成功～")
            }

            override fun onSplashLoadFail(error: CSJAdError?) {
                // A null error is reported as code -1 with an empty message, both in the slot log
                // and in the MediaResult.
                MediaPrivateLogger.debug(
                    logTag,
                    "GroMore开屏广告加载失败: Code=${error?.code ?: -1}, Message=${error?.msg ?: ""}"
                )
                // 插入请求失败
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(error?.code ?: -1, error?.msg)
                // 回调接管方请求失败方法
                mediaRequestParams.callback.invoke(
                    MediaResult(
                        null,
                        error?.code ?: -1,
                        error?.msg ?: ""
                    )
                )
                // 销毁
                destroy()
            }

            override fun onSplashRenderSuccess(splashAd: CSJSplashAd?) {
                // A null ad on render success is treated as a failure with the fixed code 40003
                // and the same message in the log and the callback.
                if (splashAd == null) {
                    MediaPrivateLogger.debug(
                        logTag,
                        "GroMore开屏广告请求返回空对象: SlotKey=${slotConfig.key}"
                    )
                    // 插入请求失败
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40003,
                        "GroMore开屏广告请求返回空对象"
                    )
                    // 回调接管方请求失败方法
                    mediaRequestParams.callback.invoke(
                        MediaResult(
                            null,
                            40003,
                            "GroMore开屏广告请求返回空对象"
                        )
                    )
                    // 销毁
                    destroy()
                } else MediaPrivateLogger.debug(logTag, "GroMore开屏广告渲染成功～").also {
                    // The order matters. The ad must be stored first, because bindSplashListener
                    // and reportRequestEcpm read this.splashAd, and the caller is told last so
                    // that the proxy it receives is already ready.
                    this@GMSplashMedia.splashAd = splashAd
                    bindSplashListener()
                    onRequestSuccess(mediaRequestParams)
                }
            }

            /**
             * Handled the same way as a load failure. The ad passed in is not kept, and destroy
             * clears any listeners and params.
             */
            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                MediaPrivateLogger.debug(
                    logTag,
                    "GroMore开屏广告渲染失败: Code=${error?.code ?: -1}, Message=${error?.msg ?: ""}"
                )
                // 插入请求失败
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(error?.code ?: -1, error?.msg)
                // 回调接管方请求失败方法
                mediaRequestParams.callback.invoke(
                    MediaResult(
                        null,
                        error?.code ?: -1,
                        error?.msg ?: ""
                    )
                )
                // 销毁
                destroy()
            }
        }
    }

    /**
     * 请求成功
     */
    private fun onRequestSuccess(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // 记录展示时间
        setShowTime(SystemClock.elapsedRealtime())
        // 请求上报Ecpm信息
        this.reportRequestEcpm()
        // 插入请求结束时间
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        // 回调接管方请求成功方法
        mediaRequestParams.callback.invoke(MediaResult(this))
    }

    /**
     * 上报请求期间Ecpm
     */
    private fun reportRequestEcpm() {
        // Ecpm信息
        val ecpmInfo = splashAd?.mediationManager?.bestEcpm
        // The request information is transformed only when a best eCPM exists. reportBiddingPrice
        // is still called, but it returns at once for null.
        if (ecpmInfo != null) {
            // 转换媒介请求信息
            transformRequestInformation(
                this.slotConfig,
                "Splash",
                this.adId,
                ecpmInfo,
                this.splashAd?.mediaExtraInfo
            )
        }
        // 上报竞价价格
        this.reportBiddingPrice(ecpmInfo, "Request")
    }

    /**
     * 设置开屏监听器
     */
    private fun bindSplashListener() {
        // Registered only after render success. destroy sets this listener back to null, so these
        // callbacks stop once the proxy is torn down.
        splashAd?.apply {
            // 设置监听器
            this.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                override fun onSplashAdShow(ad: CSJSplashAd?) {
                    MediaPrivateLogger.debug(logTag, "GroMore开屏广告展示")
                    // 展示Ecpm信息
                    val showEcpm = this@GMSplashMedia.splashAd?.mediationManager?.showEcpm
                    // 转换媒介展示信息
                    transformShowInformation(
                        slotConfig,
                        "Splash",
                        adId,
                        showEcpm,
                        this@GMSplashMedia.splashAd?.mediaExtraInfo
                    )
                    // The timeout actions run on every show callback, before the parser params are
                    // filled and before the show is reported.
                    runTimeoutActions()
                    // 设置其他参数
                    if (slotConfig.actualSlotId.isNotEmpty()) {
                        // The five parser params are filled only when an actual slot id is known.
                        // Otherwise getMediaParserParams keeps whatever it held before.
                        this@GMSplashMedia.getMediaParserParams()["media_cpm"] =
                            slotConfig.actualSlotPrice
                        this@GMSplashMedia.getMediaParserParams()["media_slot_id"] =
                            slotConfig.actualSlotId
                        this@GMSplashMedia.getMediaParserParams()["media_slot_type"] =
                            slotConfig.slotType
                        this@GMSplashMedia.getMediaParserParams()["media_slot_platform"] =
                            slotConfig.actualSlotPlatform
                        this@GMSplashMedia.getMediaParserParams()["media_slot_request_id"] =
                            slotConfig.requestId
                    }
                    // 上报展示竞价价格
                    this@GMSplashMedia.reportBiddingPrice(showEcpm, "Show")
                    // The show event is reported only when tryStart returns true, while trackEvent
                    // below runs on every show callback.
                    if (tryStart()) {
                        // 上报广告展示事件
                        MediaEventReporter.report(
                            reportType = "show",
                            slotConfig = slotConfig,
                            loadParams = mediaLoaderParams
                        )
                    }
                    // 埋点上报
                    MediaCommonHelper.trackEvent(
                        operationType = "show",
                        slotConfig = slotConfig,
                        loadParams = mediaLoaderParams
                    )
                }

                override fun onSplashAdClick(ad: CSJSplashAd?) {
                    MediaPrivateLogger.debug(logTag, "GroMore开屏广告点击")
                    // clicked is set before anything else, so a resume that fires once the user
                    // leaves and returns sees it and completes the ad.
                    clicked = true
                    runDismissActions()
                    // As with show, the click report depends on tryFinish returning true, but the
                    // tracking event is sent on every click.
                    if (tryFinish()) {
                        // 上报广告点击事件
                        MediaEventReporter.report(
                            reportType = "click",
                            slotConfig = slotConfig,
                            loadParams = mediaLoaderParams
                        )
                    }
                    // 埋点上报
                    MediaCommonHelper.trackEvent(
                        operationType = "click",
                        slotConfig = slotConfig,
                        loadParams = mediaLoaderParams
                    )
                }

                override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                    MediaPrivateLogger.debug(logTag, "GroMore开屏广告关闭: Type=$closeType")
                    // closeType is only logged; any close type completes the ad, unless the
                    // click-return watcher has already done so.
                    if (!handled) {
                        handled = true
                        runCompleteActions()
                    }
                }
            })
        }
    }

    /**
     * GroMore开屏广告媒介额外参数
     */
    override fun getExtras(): MutableMap<String, Any>? {
        // Returns the SDK's live extra map, or null before render success and after destroy.
        return splashAd?.mediaExtraInfo
    }

    /**
     * 开屏媒介处理竞价成功
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {}

    /**
     * 开屏媒介处理竞价失败
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {}

    /**
     * 处理Ecpm信息
     */
    private fun reportBiddingPrice(
        priceInformation: MediationAdEcpmInfo?,
        type: String
    ) {
        // MediaEcpm信息
        val mediationAdEcpmInfo = priceInformation ?: return
        // 价格
        val biddingPrice = DensityConverter.parseNumber(mediationAdEcpmInfo.ecpm).toInt()
        // The eCPM value goes through DensityConverter.parseNumber and then toInt, which drops any
        // fraction, so 123.9 becomes 123. reqBiddingType 1 is tagged Bidding and every other value
        // Parallel. The type argument, Request or Show, tells MediaBiddingPriceManager which phase
        // the price for this adId belongs to.
        MediaPrivateLogger.debug(
            logTag,
            "处理GroMore开屏广告价格信息: Type=$type, SlotId=${slotConfig.actualSlotId}, SlotPlatform=${slotConfig.actualSlotPlatform}, BiddingPrice=$biddingPrice"
        )
        // 广告位Key、媒介竞价价格对象
        val mediaBiddingPriceEntity = MediaBiddingPrice(adId, biddingPrice)
        // 媒介平台
        mediaBiddingPriceEntity.platform = slotConfig.actualSlotPlatform
        // 若获取到MediationAdEcpmInfo价格信息，根据请求类型判断
        val biddingType = when (mediationAdEcpmInfo.reqBiddingType) {
            // 竞价
            1 -> "Bidding"
            // 并行
            else -> "Parallel"
        }
        // 设置竞价类型
        mediaBiddingPriceEntity.tacticsType = biddingType
        // 更新竞价价格
        MediaBiddingPriceManager.updateMediaPrice(type, adId, mediaBiddingPriceEntity)
    }

}

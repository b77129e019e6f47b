/*
 * Wraps one Kuaishou draw-feed ad slot so the aggregation layer can load it, price it in bidding,
 * show it in a container and release it. load() accepts only the "DrawFeedTemplate" show type,
 * then loadAd() asks the SDK for a single ad, validateDrawAd() checks it and applies the bidding
 * floor, and handleAdLoaded() builds the view, binds the interaction listener and returns this
 * object through the request callback. After the auction, the caller reports the outcome through
 * onBiddingSuccess() or onBiddingFailed(), which pass prices back to the SDK once. The fields
 * drawAd, drawView and requestParams are shared by these steps, and destroy() clears all of them.
 */
package com.media.vortex.kuaiShou

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.config2.GlobalFlags
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
import cn.almenex.vortex.kuaiShou.cache.KsAdCache

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.NativeAdExtraData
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

/**
 * 快手联盟原生Draw信息流广告位核心类。
 *
 * @property slotConfig 广告位配置
 * @param mediaLoaderParams 广告加载参数
 */
class KSDrawFeedMedia(
    slotConfig: MediaSlotConfig,
    mediaLoaderParams: MediaLoaderParams
) : MediaDrawFeedProxy(slotConfig) {

    /** 广告加载参数 */
    private var loaderParams: MediaLoaderParams = mediaLoaderParams

    /** 日志打印Tag */
    private val logTag: String = "KSDrawFeedMedia"

    /** 平台名称 */
    override val platformName: String = "KS"

    /** 快手联盟原生Draw信息流广告对象 */
    private var drawAd: KsDrawAd? = null

    /** 广告视频/图片内容承载视图 */
    private var drawView: View? = null

    /** 请求参数对象 */
    private var requestParams: SlotRequestParams? = null

    /**
     * 获取快手联盟原生Draw信息流广告对象。
     *
     * @return 快手联盟原生Draw信息流广告对象
     */
    override fun getRawData(): KsDrawAd? {
        // Yields the SDK ad only for the template show type, the only type load() accepts;
        // otherwise, and before a load or after destroy(), it is null.
        return if (slotConfig.slotShowType == "DrawFeedTemplate") drawAd else null
    }

    /**
     * 加载广告对象。
     *
     * @param requestParams 广告请求结果回调参数对象
     */
    private fun loadAd(requestParams: MediaRequestCallback<MediaAdBase>) {
        // The request time is logged before the scene is built, so request timing starts before
        // any SDK call.
        slotConfig.mediaSlotLog?.insertSlotRequestTime()

        // The scene asks for exactly one ad (adNum(1)) with the live-status and live-style flags
        // both set to 1 in the extra data.
        val ksScene = KsScene.Builder(slotConfig.slotId.toLong()).adNum(1).apply {
            this.setNativeAdExtraData(NativeAdExtraData().apply {
                setShowLiveStatus(1)
                setShowLiveStyle(1)
            })
        }.build()
        // If getLoadManager() returns null (the SDK is not initialised), no request is sent and the
        // load fails at once.
        KsAdSDK.getLoadManager()?.loadDrawAd(ksScene, object : KsLoadManager.DrawAdListener {
            // The SDK may hand back a null or empty list; only the first ad is kept when several
            // arrive.
            override fun onDrawAdLoad(list: MutableList<KsDrawAd>?) {
                if (list.isNullOrEmpty()) {
                    val resultMessage: String = "快手联盟Draw信息流广告请求返回空列表"
                    MediaPrivateLogger.warn(
                        logTag,
                        "$resultMessage: SlotKey=${slotConfig.key}"
                    )
                    // An empty list is treated as a failure with code 40003, recorded in the slot
                    // log and passed to the callback before the object is destroyed.
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40003, resultMessage
                    )
                    requestParams.callback.invoke(
                        MediaResult(null, 40003, resultMessage)
                    )
                    // destroy() runs after the callback, so the caller gets the result before
                    // drawAd, requestParams and the cache entry are released.
                    this@KSDrawFeedMedia.destroy()
                } else {
                    /* 获取广告对象 */
                    drawAd = list.first()
                    /* 验证广告对象 */
                    if (validateDrawAd(drawAd = drawAd, requestParams = requestParams, invokeResult = true)) {
                        /* 处理广告对象缓存 */
                        this@KSDrawFeedMedia.handleAdLoaded(requestParams)
                    }
                }
            }

            // The SDK error code is passed through unchanged; a null message is logged and
            // returned as an empty string, but the raw value goes to the slot log.
            override fun onError(code: Int, msg: String?) {
                MediaPrivateLogger.warn(
                    logTag,
                    "快手联盟Draw信息流广告请求失败: Code=${code}, Message=${msg.orEmpty()}"
                )
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                    code, msg
                )
                requestParams.callback.invoke(
                    MediaResult(null, code, msg.orEmpty())
                )
                this@KSDrawFeedMedia.destroy()
            }
        }) ?: run {
            requestParams.callback.invoke(MediaResult(null, 10002, "快手联盟SDK未初始化"))
            destroy()
        }
    }

    /**
     * 广告加载。
     *
     * @param mediaRequestParams 广告请求结果回调参数对象
     */
    fun load(mediaRequestParams: MediaRequestCallback<MediaAdBase>) {
        // Stored before the show-type check, so destroy() in either branch clears it again.
        this.requestParams = mediaRequestParams.requestParams
        // Any other show type fails at once with 40002, is sent to both the callback and the error
        // reporter, and the object is destroyed without an SDK request.
        if (slotConfig.slotShowType == "DrawFeedTemplate") {
            loadAd(mediaRequestParams)
        } else {
            val resultMessage: String = "聚合广告位中包含不合法的广告展示类型"
            mediaRequestParams.callback.invoke(
                MediaResult(
                    null,
                    40002,
                    "$resultMessage: ShowType=${slotConfig.slotShowType}"
                )
            )
            MediaEventReporter.reportError(
                slotConfig,
                loaderParams,
                40002,
                "$resultMessage: ShowType=${slotConfig.slotShowType}"
            )
            this.destroy()
        }
    }

    /**
     * 验证快手联盟原生Draw信息流广告对象。
     *
     * @param drawAd 快手联盟原生Draw信息流广告对象
     * @param requestParams 广告请求回调参数对象
     * @param invokeResult 是否执行结果回调
     * @return 结果，true表示有效，false表示无效
     */
    private fun validateDrawAd(
        drawAd: KsDrawAd?,
        requestParams: MediaRequestCallback<MediaAdBase>,
        invokeResult: Boolean
    ): Boolean {
        // A null ad ends validation; the callback and destroy() happen only when invokeResult is
        // true, otherwise the caller just gets false.
        if (drawAd == null) {
            if (invokeResult) {
                val resultMessage: String = "检测广告对象时，广告对象为空"
                requestParams.callback.invoke(
                    MediaResult(null, 40005, resultMessage)
                )
                this@KSDrawFeedMedia.destroy()
            }
            return false
        }
        /* 仅在Bidding模式下校验价格 */
        if (loaderParams.tacticsType == "Bidding") {
            // The price is recorded and the ad cached under adId before the floor check, so even
            // an ad that loses here stays in KsAdCache until destroy() removes it.
            slotConfig.insertBiddingPrice(adId, drawAd.ecpm)
            KsAdCache.addCache(adId, drawAd)
            MediaPrivateLogger.info(
                logTag,
                "快手联盟Draw信息流Bidding广告位价格为: SlotKey=${slotConfig.key}, Price=${drawAd.ecpm}"
            )
            // A zero price, or one under the floor, rejects the ad. For example, with biddingPrice
            // 300 and biddingMinimumPrice 500, the object is submitted to the bidding cache pool
            // for this requestId and the load fails with 40004. Unlike the other failures, this
            // path does not call destroy(), so drawAd stays set for the pooled object.
            if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                /* 将其缓存到对应的池子中 */
                MediaBiddingCacheManage.submitMediaCore(
                    loaderParams.requestId,
                    this@KSDrawFeedMedia
                )
                if (invokeResult) {
                    val resultMessage: String = "Bidding广告价格未超过底价"
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(
                        40004,
                        "$resultMessage: Price=${drawAd.ecpm}"
                    )
                    requestParams.callback.invoke(
                        MediaResult(
                            null,
                            40004,
                            "$resultMessage: Price=${drawAd.ecpm}"
                        )
                    )
                }
                return false
            }
        }
        // Outside bidding mode, any non-null ad is valid and no price check is made.
        return true
    }

    /**
     * 处理快手联盟原生Draw信息流广告对象。
     *
     * @param requestParams 广告加载参数对象
     */
    private fun handleAdLoaded(requestParams: MediaRequestCallback<MediaAdBase>) {
        /* 获取广告视频/图片内容承载视图 */
        this.drawView = drawAd?.getDrawView(requestParams.context)
        /* 绑定广告事件监听 */
        bindAdListener()
        /* 记录当前时间 */
        this.setLastShowTime(SystemClock.elapsedRealtime())
        /* 执行成功回调 */
        slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
        // The order matters: the view is created and the listener bound before success is
        // reported, so the caller receives an object whose getMediaView() is already usable.
        requestParams.callback.invoke(
            MediaResult(this@KSDrawFeedMedia)
        )
    }

    /**
     * 绑定广告事件监听对象。
     */
    private fun bindAdListener() {
        // Binding replaces whatever listener the SDK ad had before; it is called once per
        // successful load from handleAdLoaded().
        drawAd?.setAdInteractionListener(
            object : KsDrawAd.AdInteractionListener {
                override fun onAdClicked() {
                    MediaPrivateLogger.info(logTag, "快手联盟Draw信息流广告点击")
                    // notifyClick() runs on every click, while the click report is sent only when
                    // tryRequest() returns true; trackEvent runs on every click regardless.
                    notifyClick()
                    if (tryRequest()) {
                        MediaEventReporter.report("click", slotConfig, loaderParams)
                    }
                    MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
                }

                override fun onAdShow() {
                    MediaPrivateLogger.info(logTag, "快手联盟Draw信息流广告展示")
                    // notifyExpose runs on every show callback. Only the report is gated by
                    // tryShow().
                    notifyExpose()
                    if (tryShow()) {
                        MediaEventReporter.report("show", slotConfig, loaderParams)
                    }
                    MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
                }

                // A playback error is passed to the video listener, reported as error 40007 and
                // dispatched as "video_error", but the ad is not destroyed.
                override fun onVideoPlayError() {
                    MediaPrivateLogger.warn(logTag, "快手联盟Draw信息流广告视频播放错误")
                    videoPlayListener?.videoPlayError()
                    MediaEventReporter.reportError(
                        slotConfig,
                        loaderParams,
                        40007,
                        "快手联盟Draw信息流广告播放异常"
                    )
                    dispatchEvent("video_error", null)
                }

                override fun onVideoPlayEnd() {
                    MediaPrivateLogger.info(logTag, "快手联盟Draw信息流广告视频播放完成")
                    videoPlayListener?.videoPlayCompleted()
                    dispatchEvent("video_complete", null)
                }

                // Pause maps to videoPlayStop(), while both resume and start map to
                // videoPlayStart(), so the listener cannot tell a first start from a resume.
                override fun onVideoPlayPause() {
                    MediaPrivateLogger.info(logTag, "快手联盟Draw信息流广告视频播放暂停")
                    videoPlayListener?.videoPlayStop()
                }

                override fun onVideoPlayResume() {
                    MediaPrivateLogger.info(logTag, "快手联盟Draw信息流广告视频播放恢复")
                    videoPlayListener?.videoPlayStart()
                }

                override fun onVideoPlayStart() {
                    MediaPrivateLogger.info(logTag, "快手联盟Draw信息流广告视频开始播放")
                    videoPlayListener?.videoPlayStart()
                }
            }
        )
    }

    /**
     * 获取广告位配置对象。
     *
     * @return 广告位配置对象
     */
    override fun getSlotConfig(): MediaSlotConfig {
        return slotConfig
    }

    /**
     * 获取广告加载参数对象。
     *
     * @return 广告加载参数对象
     */
    override fun getBiddingInfo(): MediaLoaderParams {
        return loaderParams
    }

    /**
     * 恢复广告，快手联盟DrawFeed无需处理。
     */
    override fun resume() {
        // Do nothing
    }

    /**
     * 获取广告标题。
     *
     * @return 广告标题
     */
    override fun getTitle(): String {
        // Template ads expose no text or image material, so this and the other material getters
        // below return empty strings or null.
        return ""
    }

    /**
     * 获取广告描述。
     *
     * @return 广告描述
     */
    override fun getDescription(): String {
        return ""
    }

    /**
     * 获取广告图片资源链接。
     *
     * @return 广告图片资源链接
     */
    override fun getImageList(): ArrayList<String>? {
        return null
    }

    /**
     * 获取广告Icon图片资源链接。
     *
     * @return 广告Icon图片资源链接
     */
    override fun getIcon(): String {
        return ""
    }

    /**
     * 获取读取方式，快手联盟DrawFeed广告默认读取类型为模板渲染。
     *
     * @return 读取方式
     */
    override fun getReadType(): VortexMediaReadType {
        // Always template rendering, which matches registerClickViews() refusing self-rendering.
        return VortexMediaReadType.TYPE_TEMPLATE
    }

    /**
     * 获取素材来源信息。
     *
     * @return 素材来源信息
     */
    override fun getSource(): String {
        return ""
    }

    /**
     * 获取广告Logo图片链接地址。
     *
     * @return 广告Logo图片链接地址
     */
    override fun getAdLogo(): String {
        return ""
    }

    /**
     * 获取广告标签文字内容。
     *
     * @return 广告标签文字内容
     */
    override fun getAdLabel(): String {
        return ""
    }

    /**
     * 获取广告视图的宽度。
     *
     * @return 广告视图宽度，无视图时为0
     */
    override fun getAdType(): Int {
        return drawView?.width ?: 0
    }

    /**
     * 获取广告行动按钮文字。
     *
     * @return 广告行动按钮文字
     */
    override fun getButtonText(): String {
        // A fixed button label, independent of the ad's content.
        return "查看详情"
    }

    /**
     * 获取广告发布者。
     *
     * @return 广告发布者
     */
    override fun getPublisher(): String {
        return ""
    }

    /**
     * App版本名称。
     *
     * @return App版本名称
     */
    override fun getVersionName(): String {
        return ""
    }

    /**
     * App名称。
     *
     * @return App名称
     */
    override fun getAppName(): String {
        return ""
    }

    /**
     * 广告跳转链接。
     *
     * @return 广告跳转链接
     */
    override fun getActionUrl(): String {
        return ""
    }

    /**
     * 广告唤起链接。
     *
     * @return 广告唤起链接
     */
    override fun getDeeplink(): String {
        return ""
    }

    /**
     * 获取广告视图的高度。
     *
     * @return 广告视图高度，无视图时为0
     */
    override fun getImageMode(): Int {
        return drawView?.height ?: 0
    }

    /**
     * 获取广告行为类型。
     *
     * @return 广告行为类型
     */
    override fun getActionType(): VortexMediaActionType {
        // Only interactionType 1 is mapped to download; any other value, or a missing ad, gives
        // ACTION_UNKNOWN.
        return if (drawAd?.interactionType == 1) {
            VortexMediaActionType.ACTION_DOWNLOAD
        } else {
            VortexMediaActionType.ACTION_UNKNOWN
        }
    }

    /**
     * 获取广告展示类型，快手联盟DrawFeed固定返回未知类型。
     *
     * @return 广告展示类型
     */
    override fun getDisplayType(): VortexMediaDisplayType {
        return VortexMediaDisplayType.TYPE_UNKNOWN
    }

    /**
     * 获取扩展信息，快手联盟DrawFeed普通广告位无需该功能。
     *
     * @return 扩展信息
     */
    override fun getExtras(): Map<String, Any?>? {
        return null
    }


    /**
     * 设置Bidding参数对象。
     *
     * @param loader 聚合SDK广告加载Bidding设置参数对象
     */
    override fun setBiddingListener(loader: MediaLoaderParams) {
        // Replaces the parameters used by validateDrawAd(), the bidding callbacks and every event
        // report.
        this.loaderParams = loader
    }

    /**
     * 广告竞价成功回调处理。
     *
     * @param biddingSuccessData 广告竞价成功数据对象
     */
    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        /* 仅在Bidding模式下处理 */
        if (loaderParams.tacticsType != "Bidding") {
            // Outside bidding mode the result is ignored and nothing is sent to the SDK.
            return
        }
        /* 被包装类嵌套且未携带竞价结果时，等待包装类回传 */
        if (loaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) {
            MediaPrivateLogger.warn(
                logTag,
                "快手联盟代码位属于被嵌套状态，等待包装类返回竞价结果～"
            )
            return
        }
        // Once isClickable is true the method returns early, which keeps a second success or
        // failure report from reaching the SDK.
        if (isClickable) {
            MediaPrivateLogger.warn(
                logTag,
                "快手联盟代码位已上报竞价回传～"
            )
            return
        }
        /* 标记已上报竞价回传 */
        setAutoPlay(true)
        /* 获取竞败价格 */
        val lossPrice: Int = biddingSuccessData.failedPrice
        // sortIndex is sent as the winning price and failedPrice as the losing price, both widened
        // to Long; with a null drawAd nothing is sent, but the method has still passed the guards
        // above.
        MediaPrivateLogger.warn(
            logTag,
            "上报快手联盟Draw信息流Bidding广告竞价成功: SlotKey=${slotConfig.key}, Price=${sortIndex}, LossPrice=${lossPrice}"
        )
        /* 上报竞胜价格到渠道 */
        drawAd?.setBidEcpm(this.sortIndex.toLong(), lossPrice.toLong())
    }

    /**
     * 广告竞价失败回调处理。
     *
     * @param biddingFailedData 广告竞价失败数据对象
     */
    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        /* 仅在Bidding模式下处理 */
        if (loaderParams.tacticsType != "Bidding") {
            return
        }
        /* 被包装类嵌套且未携带竞价结果时，等待包装类回传 */
        if (loaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) {
            MediaPrivateLogger.warn(
                logTag,
                "快手联盟代码位属于被嵌套状态，等待包装类返回竞价结果～"
            )
            return
        }
        // The same once-only guard as in onBiddingSuccess(), shared between the two methods.
        if (isClickable) {
            MediaPrivateLogger.warn(
                logTag,
                "快手联盟代码位已上报竞价回传～"
            )
            return
        }
        /* 标记已上报竞价回传 */
        setAutoPlay(true)
        /* 设置竞败类型 */
        val reportReason: AdExposureFailedReason = AdExposureFailedReason().apply {
            /* 获取竞胜价格 */
            winEcpm = if (biddingFailedData.successPlatform == "KS"){
                // A Kuaishou winner's price is passed through as is; another platform's price is
                // scaled by defaultRatio + 1 and truncated. For example, with defaultRatio 0.1 and
                // successPrice 1000, winEcpm becomes 1100.
                biddingFailedData.successPrice
            } else {
                ((GlobalFlags.INSTANCE.defaultRatio + 1) * biddingFailedData.successPrice.toDouble()).toInt()
            }
            /* 设置竞胜方 */
            when (biddingFailedData.failedType) {
                // The loss type decides adnType: 3 with adnName "other" for ADX, 1 for the slot's
                // own slot or bidding, 2 for another partner; other types leave both unset.
                BiddingFailedType.LossToADX -> {
                    adnName = "other"
                    adnType = 3
                }
                BiddingFailedType.LossToOwnSlot, BiddingFailedType.LossToOwnBidding -> {
                    adnType = 1
                }
                BiddingFailedType.LossToOtherPartner -> {
                    adnType = 2
                    when (biddingFailedData.successPlatform) {
                        "BQT" -> {
                        }
                        "YLH" -> {
                        }
                        "CSJ" -> {
                        }
                    }
                }
                else -> {
                }
            }
        }
        // A floor-price loss is reported as type 1 and every other reason as type 2.
        val type: Int = if (biddingFailedData.failedReason == BiddingFailedReason.FloorPrice) 1 else 2
        MediaPrivateLogger.warn(
            logTag,
            "上报快手联盟Draw信息流Bidding广告竞价失败: SlotKey=${slotConfig.key}, Price=${sortIndex}, WinPrice=${reportReason.winEcpm}"
        )
        // With a null drawAd, for example after destroy(), no failure reaches the SDK.
        drawAd?.reportAdExposureFailed(type, reportReason)
    }

    /**
     * 绑定广告的控件及布局。
     *
     * @param viewContainer 广告容器
     * @param clickViews 可点击的视图
     * @param creativeViews 可交互（展示复杂/扭动等特效）的视图
     * @param mediaView 广告视频/图片内容承载视图
     */
    override fun registerClickViews(
        viewContainer: ViewGroup,
        mediaView: FrameLayout?,
        clickViews: List<View>,
        creativeViews: List<View>
    ) {
        // Template ads cannot bind custom views; this only logs a warning and leaves the given
        // views untouched.
        MediaPrivateLogger.warn(
            logTag,
            "快手联盟Draw信息流广告不支持自渲染，请调用 show 方法来处理广告展示！"
        )
    }

    /**
     * 对该对象进行销毁处理。
     */
    override fun destroy() {
        // The parent's cleanup runs first, then the local ad, request parameters and KsAdCache
        // entry for adId are released.
        super.destroy()
        /* 释放全量广告对象 */
        this.drawAd = null
        /* 释放请求参数 */
        this.requestParams = null
        /* 释放广告缓存 */
        KsAdCache.removeCache(adId)
        /* 释放当前广告图标/视频内容控件 */
        if (drawView != null && drawView?.parent != null && drawView?.parent is ViewGroup) {
            (drawView?.parent as? ViewGroup)?.removeAllViews()
        }
        // When the view had a ViewGroup parent, that whole parent was emptied above with
        // removeAllViews(), so any sibling views in the same container are removed too.
        drawView = null
    }

    /**
     * 获取广告视频/图片内容承载视图。
     *
     * @return 广告视频/图片内容承载视图
     */
    override fun getMediaView(): View? {
        // Null before a successful load and after destroy().
        return drawView
    }


    /**
     * 在Activity上展示广告，快手联盟DrawFeed没有此功能。
     *
     * @param activity activity页面对象
     */
    override fun show(activity: Activity) {
    }

    /**
     * DrawFeed广告独有渲染模式，指定一广告位视图上展示。
     *
     * @param viewGroup 广告容器
     */
    override fun show(viewGroup: ViewGroup) {
        // With no view, for example after destroy(), the method does nothing and the target
        // container is left unchanged.
        drawView?.let {
            // The target is emptied first, so an earlier ad placed in the same container is
            // replaced.
            viewGroup.removeAllViews()
            if (it.parent != null && it.parent is ViewGroup) {
                (it.parent as? ViewGroup)?.removeAllViews()
            }
            // The view is added only once it has no parent; Android's addView throws if the child
            // is still attached to another ViewGroup.
            if (it.parent == null) {
                viewGroup.addView(it)
            }
        }
    }
}

/*
 * Holds the state one splash ad keeps between load and close: six optional callbacks, show and
 * finish flags, load and show times, the bidding loader params and three parameter maps.
 * Subclasses supply the platform name, the loader params, show and attachSplashView, and the rest
 * answers the MediaAdBase getters and setters from these fields. The run*Actions methods fire
 * pairs of callbacks, and tryStart and tryFinish let each stage pass once. isExpired ages the load
 * time against the cache timeout, and destroy drops every callback.
 */
package com.media.vortex.basic.media.type.splash

import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.report.MediaExposureReporter
import com.media.vortex.basic.bean.MediaSlotConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * mediaId defaults to the slot config's requestId, so getAdId returns that unless a subclass
 * passes a different id.
 */
abstract class MediaSplashProxy(
    private val slotConfig: MediaSlotConfig,
    private val mediaId: String = slotConfig.requestId
) : MediaAdBase {

    private var onShow: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onTimeout: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var onClick: (() -> Unit)? = null

    // Taken when the proxy is created for its request; isExpired measures the cache lifetime from it.
    private var loadTime: Long = SystemClock.elapsedRealtime()
    /**
     * Stays -1 until setShowTime is called; nothing in this class sets it.
     */
    private var showTime: Long = -1

    /**
     * Written by setAutoPlay and read back by isClickable.
     */
    private var skippable: Boolean = false
    /**
     * Written by setMuted2 and read back by isBiddingSuccess.
     */
    private var clickable: Boolean = false

    private var shown: Boolean = false
    private var finished: Boolean = false

    /** 是否已上报竞价结果 */
    private var biddingFeedback: Boolean = false

    /**
     * The map is created on the first getMediaParserParams call; as a ConcurrentHashMap it rejects
     * null keys and values.
     */
    private val mediaParserParams: Lazy<ConcurrentHashMap<String, Any>> =
        lazy { ConcurrentHashMap<String, Any>() }

    /**
     * setReportParams writes this same field, and setBiddingParams writes extraParams; each setter
     * stores the caller's map reference as given.
     */
    private var trackParams: HashMap<String, Any>? = null
    private var extraParams: HashMap<String, Any>? = null

    /** 平台标识，作为广告的 placementId */
    abstract val platformName: String

    /** 代码位请求时的加载参数 */
    abstract var mediaLoaderParams: MediaLoaderParams

    /** 跳转开屏展示页展示广告 */
    abstract fun show(activity: Activity)

    /** 将开屏广告视图添加到容器中 */
    abstract fun attachSplashView(viewGroup: ViewGroup)

    override fun getPlacementId(): String = platformName

    override fun getBiddingInfo(): MediaLoaderParams = mediaLoaderParams

    /**
     * Replaces the loader params, so later getBiddingInfo and isExpired calls read the new
     * slotMediaCacheTimeout.
     */
    override fun setBiddingListener(listener: MediaLoaderParams) {
        mediaLoaderParams = listener
    }

    override fun getSlotConfig(): MediaSlotConfig = slotConfig

    override fun getAdId(): String = mediaId

    fun setTrackParams(params: HashMap<String, Any>?) {
        this.trackParams = params
    }

    fun setExtraParams(params: HashMap<String, Any>?) {
        this.extraParams = params
    }

    fun isBiddingFeedback(): Boolean = biddingFeedback

    fun setIsBiddingFeedback(flag: Boolean) {
        this.biddingFeedback = flag
    }

    open fun setShown(flag: Boolean) {
        this.shown = flag
    }

    fun isShown(): Boolean = shown

    open fun setFinished(flag: Boolean) {
        this.finished = flag
    }

    fun isFinished(): Boolean = finished

    override fun setAutoPlay(flag: Boolean) {
        this.skippable = flag
    }

    override fun isClickable(): Boolean = skippable

    override fun setMuted2(flag: Boolean) {
        this.clickable = flag
    }

    override fun isBiddingSuccess(): Boolean = clickable

    fun setOnComplete(callback: (() -> Unit)?) {
        this.onComplete = callback
    }

    fun setOnTimeout(callback: (() -> Unit)?) {
        this.onTimeout = callback
    }

    fun setOnDismiss(callback: (() -> Unit)?) {
        this.onDismiss = callback
    }

    override fun setExposeCallback(callback: (() -> Unit)?) {
        this.onShow = callback
    }

    override fun setClickCallback(callback: (() -> Unit)?) {
        this.onClick = callback
    }

    override fun setCloseCallback(callback: (() -> Unit)?) {
        this.onClose = callback
    }

    override fun getOnExpose(): (() -> Unit)? = onShow

    override fun getOnClick(): (() -> Unit)? = onClick

    override fun getOnClose(): (() -> Unit)? = onClose

    fun getOnComplete(): (() -> Unit)? = onComplete

    fun getOnTimeout(): (() -> Unit)? = onTimeout

    fun getOnDismiss(): (() -> Unit)? = onDismiss

    fun getMediaParserParams(): ConcurrentHashMap<String, Any> {
        return mediaParserParams.value
    }

    fun getTrackParams(): HashMap<String, Any>? = trackParams

    fun getExtraParams(): HashMap<String, Any>? = extraParams

    override fun setBiddingParams(extraParams: HashMap<String, Any>) {
        this.extraParams = extraParams
    }

    override fun setReportParams(extraParams: HashMap<String, Any>) {
        this.trackParams = extraParams
    }

    /** 开始展示广告 */
    fun tryStart(): Boolean {
        // Only the first call on an unshown proxy returns true. It marks the proxy shown through
        // the open setShown, so a subclass override sees it too; later calls return false until
        // setShown(false).
        return if (isShown()) {
            false
        } else {
            setShown(true)
            true
        }
    }

    /** 展示完成 */
    fun tryFinish(): Boolean {
        // Same once-only gate as tryStart, applied to the finished flag.
        if (isFinished()) {
            return false
        }
        setFinished(true)
        return true
    }

    open fun setLoadTime(time: Long) {
        this.loadTime = time
    }

    /** 展示广告时间(毫秒) */
    open fun setShowTime(time: Long) {
        this.showTime = time
    }

    /**
     * Sort index and eCPM both come from the slot config price; for example, a price of 120 gives
     * 120 for both.
     */
    override fun getSortIndex(): Int = getSlotConfig().price

    override fun getECPM(): Int = getSlotConfig().price

    fun getShowTime(): Long = showTime

    fun getLoadTime(): Long = loadTime

    override fun reportExposure() {
        MediaExposureReporter.report(getSlotConfig())
    }

    /**
     * Fires the expose callback, then onTimeout; each one is skipped when null.
     */
    fun runTimeoutActions() {
        getOnExpose()?.invoke()
        onTimeout?.invoke()
    }

    fun runCompleteActions() {
        // Reports exposure first, then fires the close callback and onComplete, in that order.
        reportExposure()
        getOnClose()?.invoke()
        onComplete?.invoke()
    }

    fun runDismissActions() {
        // Fires the click callback, then onDismiss.
        getOnClick()?.invoke()
        onDismiss?.invoke()
    }

    // 加载后经过的时间超过缓存有效期（秒）时返回 true
    override fun isExpired(): Boolean {
        // False when slotMediaCacheTimeout is not above zero. Example: slotMediaCacheTimeout 5,
        // loadTime 10000, elapsedRealtime 15001 gives 5001 > 5000, so true. loadTime must come from
        // the elapsedRealtime clock.
        return getBiddingInfo().slotMediaCacheTimeout > 0 &&
                SystemClock.elapsedRealtime() - getLoadTime() > getBiddingInfo().slotMediaCacheTimeout * 1000
    }

    override fun destroy() {
        // Clears the three MediaAdBase callbacks through their setters and the other three
        // directly; the flags, times and parameter maps are kept.
        setExposeCallback(null)
        setClickCallback(null)
        setCloseCallback(null)
        onTimeout = null
        onDismiss = null
        onComplete = null
    }

}

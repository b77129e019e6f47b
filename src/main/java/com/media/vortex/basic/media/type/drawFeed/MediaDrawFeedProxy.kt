/*
 * Holds the state of one Draw feed express ad for a single slot request: status flags, timestamps,
 * callbacks, listeners and parameter maps, while subclasses supply platformName and the platform
 * work. Platform events come in through notifyExpose, notifyClick, notifyClose,
 * setVisibleAndNotify and dispatchEvent. Each one fans out to the callback layers registered here,
 * and clicks also go to the improve event channel. isReady and isExpired derive timing from
 * requestTime and lastShowTime on the elapsedRealtime clock. notifyClose and destroy both drop the
 * MediaCacheManager entry keyed by mediaId, and destroy also clears every callback and releases
 * improveHelper.
 */
package com.media.vortex.basic.media.type.drawFeed

import android.os.SystemClock
import cn.almenex.vortex.basic.display.DisplayMediaAd
import cn.almenex.vortex.basic.report.MediaExposureReporter
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bridge.listener.VortexMediaDownloadListener
import com.media.vortex.basic.bridge.listener.VortexMediaVideoPlayListener
import com.media.vortex.basic.dispatcher.manager.MediaCacheManager
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Draw 信息流广告代理
 */
abstract class MediaDrawFeedProxy(
    @JvmField  val slotConfig: MediaSlotConfig,
    @JvmField  val mediaId: String = slotConfig.requestId
) : MediaImproveProxy(mediaId, "DrawFeedExpress"), DisplayMediaAd {

    /**
     * Each flag is read and written through paired interface methods: shown through
     * isEnabled/setShown, requested through isPlaying/setRequested, loaded through
     * isClickable/setAutoPlay, and ready through isBiddingSuccess/setMuted2.
     */
    @JvmField internal var shown: Boolean = false
    @JvmField internal var requested: Boolean = false
    @JvmField internal var loaded: Boolean = false
    @JvmField internal var ready: Boolean = false
    /**
     * requestTime is taken when the proxy is created for its request; isExpired measures the cache
     * lifetime from it. A lastShowTime of -1 means not yet shown. isReady compares lastShowTime with
     * SystemClock.elapsedRealtime(), so both must come from that clock.
     */
    @JvmField internal var requestTime: Long = SystemClock.elapsedRealtime()
    @JvmField internal var lastShowTime: Long = -1

    /**
     * There are two layers of simple callbacks: the on* ones are set through the interface setters
     * and the extra* ones through their own setters. notifyExpose, notifyClick and notifyClose
     * invoke the on* callback first and then the extra* one.
     */
    @JvmField internal var onExposeCallback: (()-> Unit)? = null
    @JvmField internal var onClickCallback: (()-> Unit)? = null
    @JvmField internal var onCloseCallback: (()-> Unit)? = null
    @JvmField internal var extraExposeCallback: (()-> Unit)? = null
    @JvmField internal var extraClickCallback: (()-> Unit)? = null
    @JvmField internal var extraCloseCallback: (()-> Unit)? = null


    @JvmField internal var downloadListener: VortexMediaDownloadListener? = null
    @JvmField internal var videoPlayListener: VortexMediaVideoPlayListener? = null

    /**
     * visible is what isShowing and isVisibleState report. setVisible changes it silently, while
     * setVisibleAndNotify also calls onVisibilityChanged.
     */
    @JvmField internal var visible = false
    @JvmField  internal  var onVisibilityChanged: ((Boolean)-> Unit)? = null

    /**
     * Both maps are stored by reference, so later changes the caller makes to the passed map are
     * seen here.
     */
    @JvmField internal var extraParams: HashMap<String, Any>? = null // 竞价相关参数
    @JvmField internal var trackingParams: HashMap<String, Any>? = null // 上报相关参数
    @JvmField internal var onEventCallback: ((String, HashMap<String, Any>?)-> Unit)? = null

    /** 平台标识，作为广告的 placementId */
    abstract val platformName: String

    override fun getPlacementId(): String = platformName

    /**
     * These are the DisplayMediaAd-level callbacks. The click callback receives "click" and a map
     * holding slot_id. The close callback receives true from notifyClose. The event callback
     * receives the map built by dispatchEvent.
     */
    @JvmField internal var displayClickCallback: ((String, HashMap<String, Any>) -> Unit)? = null
    @JvmField internal var displayCloseCallback: ((Boolean) -> Unit)? = null
    @JvmField internal var displayEventCallback: ((HashMap<String, Any>) -> Unit)? = null

    override fun registerClickCallback(callback: ((String, HashMap<String, Any>) -> Unit)?) {
        displayClickCallback = callback
    }

    override fun getClickCallback(): ((String, HashMap<String, Any>) -> Unit)? = displayClickCallback

    override fun registerCloseCallback(callback: ((Boolean) -> Unit)?) {
        displayCloseCallback = callback
    }

    override fun getCloseCallback(): ((Boolean) -> Unit)? = displayCloseCallback

    override fun registerEventCallback(callback: ((HashMap<String, Any>) -> Unit)?) {
        displayEventCallback = callback
    }

    override fun getEventCallback(): ((HashMap<String, Any>) -> Unit)? = displayEventCallback

    override fun isClickable(): Boolean {
        return loaded
    }

    /**
     * This is false when promotTime is null or not positive. For example, with promotTime 30 and
     * lastShowTime 100000 ms, a clock reading of 131000 gives 31000 > 30000, so the result is
     * true. While lastShowTime is still -1, the elapsed value is simply the clock reading plus 1.
     */
    override fun isReady(): Boolean {
        // 距上次展示超过配置的间隔（秒）后才就绪
        return improveConfig.promotTime != null && (improveConfig.promotTime ?: 0) > 0 &&
            SystemClock.elapsedRealtime() - getPosition() > (improveConfig.promotTime ?: 0) * 1000
    }

    /**
     * This is a test-and-set on requested: the first call returns true and marks the ad requested.
     * Further calls return false until setRequested(false) is called.
     */
    fun tryRequest(): Boolean {
        if (!isPlaying()) {
            setRequested(true)
            return true
        }
        return false
    }

    /**
     * This works the same way as tryRequest, but on the shown flag through isEnabled and setShown.
     */
    fun tryShow(): Boolean {
        if (!isEnabled()) {
            setShown(true)
            return true
        }
        return false
    }

    /**
     * The sort index and eCPM both return the slot price, so ordering by sort index orders by
     * price.
     */
    override fun getSortIndex(): Int = getSlotConfig().price

    override fun getECPM(): Int {
        return getSlotConfig().price  // 价格
    }

    override fun isBiddingSuccess(): Boolean = ready

    override fun isShowing(): Boolean = visible

    override fun reportExposure() {
        MediaExposureReporter.report(getSlotConfig())
    }

    /**
     * This returns the requestTime timestamp, not a length of time, and isExpired subtracts it
     * from the current clock.
     */
    override fun getDuration(): Long {
        return requestTime
    }

    override fun getPosition(): Long = lastShowTime

    // 加载后经过的时间超过缓存有效期（秒）时过期
    override fun isExpired(): Boolean {
        // A timeout of 0 or less means the ad never expires. For example, with a timeout of 1800 s
        // and requestTime 10000 ms, a clock reading of 1810001 ms gives 1800001 > 1800000, so the
        // ad is expired.
        return getBiddingInfo().slotMediaCacheTimeout > 0 &&
            SystemClock.elapsedRealtime() - getDuration() > getBiddingInfo().slotMediaCacheTimeout * 1000
    }

    override fun setCloseCallback(callback: (() -> Unit)?) {// 关闭回调
        onCloseCallback = callback
    }

    override fun setExposeCallback(callback: (() -> Unit)?) { // 曝光回调
        onExposeCallback = callback
    }

    override fun setClickCallback(callback: (() -> Unit)?) { // 点击回调
        onClickCallback = callback
    }

    fun setOnVisibilityChanged(callback: ((Boolean) -> Unit)?) { // 可见性回调
        onVisibilityChanged = callback
    }

    fun setOnEventCallback(callback: ((String, HashMap<String, Any>?) -> Unit)?) {
        onEventCallback = callback
    }

    override fun setBiddingParams(extraParams: HashMap<String, Any>) { // 竞价接口相关参数
        this.extraParams = extraParams
    }

    override fun setReportParams(extraParams: HashMap<String, Any>) { // 上报接口相关参数
        this.trackingParams = extraParams
    }

    /**
     * The event goes to onEventCallback unchanged. displayEventCallback gets a new map that starts
     * with event_name and then has params copied over it, so a params key named event_name
     * replaces the first value.
     */
    fun dispatchEvent(eventName: String, params: HashMap<String, Any>?) {
        getOnEventCallback()?.invoke(eventName, params)
        displayEventCallback?.invoke(hashMapOf<String, Any>("event_name" to eventName).apply { params?.let { putAll(it) } })
    }

    override fun getOnExpose(): (() -> Unit)? = onExposeCallback

    override fun getOnClick(): (() -> Unit)? = onClickCallback

    override fun getOnClose(): (() -> Unit)? = onCloseCallback

    fun getExtraExposeCallback() = extraExposeCallback

    fun getExtraClickCallback() = extraClickCallback

    fun getExtraCloseCallback() = extraCloseCallback

    // 获取是否可见
    fun isVisibleState() = visible

    fun getDownloadListener() = downloadListener

    fun getVideoPlayListener() = videoPlayListener

    fun getOnVisibilityChanged(): ((Boolean) -> Unit)? = onVisibilityChanged

    fun getOnEventCallback(): ((String, HashMap<String, Any>?) -> Unit)? = onEventCallback

    fun getTrackingParams() = trackingParams

    fun getExtraParams() = extraParams

    fun setExtraExposeCallback(callback: (() -> Unit)?) {
        this.extraExposeCallback = callback
    }

    fun setExtraClickCallback(callback: (() -> Unit)?) {
        this.extraClickCallback = callback
    }

    fun setExtraCloseCallback(callback: (() -> Unit)?) {
        this.extraCloseCallback = callback
    }

    override fun setDownloadListener(listener: VortexMediaDownloadListener) {
        this.downloadListener = listener
    }

    override fun setVideoPlayListener(listener: VortexMediaVideoPlayListener) {
        this.videoPlayListener = listener
    }

    fun setVisible(enabled: Boolean) {
        this.visible = enabled
    }

    /**
     * visible is updated before the callback runs, so the callback reads the new state if it
     * queries isVisibleState.
     */
    fun setVisibleAndNotify(enabled: Boolean) {
        this.visible = enabled
        getOnVisibilityChanged()?.invoke(enabled)
    }

    override fun isEnabled(): Boolean = shown

    open fun setShown(enabled: Boolean) {
        this.shown = enabled;
    }

    /**
     * The map is created on first access and lives as long as the proxy; destroy does not clear
     * it. ConcurrentHashMap rejects null keys and values.
     */
    fun getParams(): ConcurrentHashMap<String, Any> = mediaParserParams

    private val mediaParserParams by lazy {
        ConcurrentHashMap<String, Any>()
    }

    open fun setRequestTime(time: Long)  {
        requestTime = time;
    }

    open fun setLastShowTime(time: Long) {
        lastShowTime = time;
    }

    override fun setAutoPlay(enabled: Boolean) {
        loaded = enabled;
    }

    override fun setMuted2(enabled: Boolean) {
        ready = enabled
    }

    fun setTrackingParamsOrNull(params: HashMap<String, Any>?){
        this.trackingParams = params
    }

    override fun isPlaying(): Boolean = requested
    open fun setRequested(enabled: Boolean) {
        this.requested = enabled;
    }

    fun setExtraParamsOrNull(params: HashMap<String, Any>?){
        this.extraParams = params
    }

    /**
     * The order is on* callback, then extra callback, then the display click callback with
     * slot_id. The improve click event is sent only when improveCallback is set.
     */
    fun notifyClick() {
        getOnClick()?.invoke()
        extraClickCallback?.invoke()
        displayClickCallback?.invoke("click", hashMapOf("slot_id" to slotConfig.slotId))
        // 有优化回调时上报点击
        if (improveCallback != null) {
            dispatchImproveEvent("DrawFeedExpress", "click")
        }
    }

    /**
     * The callbacks fire before the cache entry keyed by mediaId is removed, so they can still
     * find it in MediaCacheManager.
     */
    fun notifyClose() {
        getOnClose()?.invoke()
        extraCloseCallback?.invoke()
        displayCloseCallback?.invoke(true)
        MediaCacheManager.removeMediaCache(getAdId())
    }

    fun notifyExpose() {
        getOnExpose()?.invoke()
        extraExposeCallback?.invoke()
    }

    override fun getSlotConfig(): MediaSlotConfig = slotConfig

    override fun getAdId(): String = mediaId

    /**
     * This clears every callback and listener reference, removes the cache entry, and releases
     * improveHelper and nulls it, so a second destroy does not release it again.
     */
    override fun destroy() {
        setExposeCallback(null)
        setClickCallback(null)
        setCloseCallback(null)
        downloadListener = null
        videoPlayListener = null
        extraExposeCallback = null
        extraClickCallback = null
        extraCloseCallback = null
        setOnEventCallback(null)
        displayClickCallback = null
        displayCloseCallback = null
        displayEventCallback = null
        improveCallback = null
        setOnVisibilityChanged(null)

        MediaCacheManager.removeMediaCache(getAdId())
        improveHelper?.release()
        improveHelper = null
    }

}

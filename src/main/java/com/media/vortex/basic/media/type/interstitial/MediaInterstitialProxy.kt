/*
 * Wraps one interstitial ad request and keeps its availability, exposure, close and timing state.
 * It bridges two sets of callbacks: the proxy's own expose, click and close callbacks, and the
 * popup callbacks registered through PopupMediaAd. handleShown, handleClick and handleClose fire
 * the proxy callback before the popup one, and notifyEvent feeds both the event listener and the
 * popup event callback. The request time is taken at construction and drives isExpired; the show
 * time starts at -1 and drives isEffectiveExposure. destroy drops every callback but leaves flags,
 * params and times as they were.
 */
package com.media.vortex.basic.media.type.interstitial

import android.os.SystemClock
import cn.almenex.vortex.basic.popup.PopupMediaAd
import cn.almenex.vortex.basic.report.MediaExposureReporter
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * mediaId defaults to slotConfig.requestId; it is passed to MediaImproveProxy and returned by
 * getAdId.
 */
abstract class MediaInterstitialProxy(
    private val slotConfig: MediaSlotConfig,
    private val mediaId: String = slotConfig.requestId
) : MediaImproveProxy(mediaId, "Interstitial"), PopupMediaAd {

    private var closeCallback: (() -> Unit)? = null
    private var clickCallback: (() -> Unit)? = null
    private var showCallback: (() -> Unit)? = null
    private var availabilityListener: ((Boolean) -> Unit)? = null
    private var eventListener: ((String, HashMap<String, Any>?) -> Unit)? = null
    /**
     * Written by both notifyAvailability and setShowAvailable; isAvailable and isShowAvailable
     * both read it.
     */
    private var _available: Boolean = false
    private var isExposed: Boolean = false
    private var isClicked: Boolean = false
    private var isAutoPlay: Boolean = false
    private var isMuted: Boolean = false
    private var _secondaryParams: HashMap<String, Any>? = null
    private var _primaryParams: HashMap<String, Any>? = null
    /**
     * -1 means setShowTime has not been called yet.
     */
    private var _showTime: Long = -1L
    // Taken when the proxy is created for its request; isExpired measures the cache lifetime from it.
    private var _requestTime: Long = SystemClock.elapsedRealtime()

    /**
     * Created on first access; as a ConcurrentHashMap it rejects null keys and values.
     */
    val mediaParserParams: ConcurrentHashMap<String, Any> by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * The flag is stored before the listener runs, so a listener that calls isAvailable sees the
     * new value; setShowAvailable updates it without notifying.
     */
    fun notifyAvailability(available: Boolean) {
        _available = available
        getAvailabilityListener()?.invoke(available)
    }

    fun setShowAvailable(available: Boolean) {
        _available = available
    }

    fun isAvailable(): Boolean = _available

    /**
     * The event listener gets the original map, which may be null, while the popup gets a new map.
     * For example, ("load", {"code":1}) reaches the popup as {"event_name":"load","code":1}.
     * Because putAll runs after the name is set, an "event_name" key in map overrides it.
     */
    fun notifyEvent(eventName: String, map: HashMap<String, Any>?) {
        getEventListener()?.invoke(eventName, map)
        popupEventCallback?.invoke(hashMapOf<String, Any>("event_name" to eventName).apply { map?.let { putAll(it) } })
    }

    /**
     * Reports exposure before the expose callback runs; it does not set isExposed, which only
     * tryExpose or setExposed change.
     */
    fun handleShown() {
        reportExposure()
        getOnExpose()?.invoke()
    }

    /**
     * The popup callback receives the action "click" and a map holding only the slot id.
     */
    fun handleClick() {
        getOnClick()?.invoke()
        popupClickCallback?.invoke("click", hashMapOf("slot_id" to slotConfig.slotId))
    }

    /**
     * closed is set first, so isShowing is already false inside either callback; the popup close
     * callback always receives true.
     */
    fun handleClose() {
        closed = true
        getOnClose()?.invoke()
        popupCloseCallback?.invoke(true)
    }

    /**
     * Nothing in this class resets it, so isShowing stays false once handleClose has run.
     */
    private var closed = false
    private var popupClickCallback: ((String, HashMap<String, Any>) -> Unit)? = null
    private var popupCloseCallback: ((Boolean) -> Unit)? = null
    private var popupEventCallback: ((HashMap<String, Any>) -> Unit)? = null

    override fun registerClickCallback(callback: ((String, HashMap<String, Any>) -> Unit)?) {
        popupClickCallback = callback
    }

    override fun getClickCallback(): ((String, HashMap<String, Any>) -> Unit)? = popupClickCallback

    override fun registerCloseCallback(callback: ((Boolean) -> Unit)?) {
        popupCloseCallback = callback
    }

    override fun getCloseCallback(): ((Boolean) -> Unit)? = popupCloseCallback

    override fun registerEventCallback(callback: ((HashMap<String, Any>) -> Unit)?) {
        popupEventCallback = callback
    }

    override fun getEventCallback(): ((HashMap<String, Any>) -> Unit)? = popupEventCallback

    /** 已展示且未关闭 */
    override fun isShowing(): Boolean = isExposed && !closed

    fun isClosed(): Boolean = closed

    override fun isPlaying(): Boolean = isShowing()

    /**
     * isEnabled and isClickable both return the exposed flag.
     */
    override fun isEnabled(): Boolean = isExposed

    override fun getPosition(): Long = _showTime

    override fun getDuration(): Long = _requestTime

    override fun setMuted2(isMuted: Boolean) {
        setBiddingSuccess(isMuted)
    }

    // 加载后经过的时间超过缓存有效期（秒）时过期
    override fun isExpired(): Boolean {
        // With slotMediaCacheTimeout 30, the ad expires once more than 30000 ms have passed since
        // the request time; a timeout of 0 or less means it never expires.
        return getBiddingInfo().slotMediaCacheTimeout > 0 &&
                SystemClock.elapsedRealtime() - getRequestTime() > getBiddingInfo().slotMediaCacheTimeout * 1000
    }

    /**
     * Returns true only on the call that first sets the exposed flag, because isClickable reads
     * that flag; later calls return false. It goes through the open setExposed, so subclass
     * overrides run here.
     */
    fun tryExpose(): Boolean {
        if (!isClickable()) {
            setExposed(true)
            return true
        }
        return false
    }

    fun tryClick(): Boolean {
        if (!isAutoPlay()) {
            setAutoPlay(true)
            return true
        }
        return false
    }

    override fun getAdId(): String = mediaId

    override fun getSlotConfig(): MediaSlotConfig = slotConfig

    override fun isBiddingSuccess(): Boolean = isClicked

    fun setBiddingSuccess(success: Boolean) {
        isClicked = success
    }

    /**
     * setBiddingParams and updateBiddingInfo both replace _primaryParams outright; neither merges,
     * and only updateBiddingInfo accepts null.
     */
    override fun setBiddingParams(extraParams: HashMap<String, Any>) {
        _primaryParams = extraParams
    }

    fun updateBiddingInfo(info: HashMap<String, Any>?) {
        _primaryParams = info
    }

    fun getReportParams(): HashMap<String, Any>? = _secondaryParams

    /**
     * Replaces _secondaryParams, the map that getReportParams returns; updateReportParams does the
     * same but also accepts null.
     */
    override fun setReportParams(extraParams: HashMap<String, Any>) {
        _secondaryParams = extraParams
    }

    fun updateReportParams(info: HashMap<String, Any>?) {
        _secondaryParams = info
    }

    fun isShowAvailable(): Boolean = _available

    fun setSoundOn(soundOn: Boolean) {
        isMuted = soundOn
    }

    fun isSoundOn(): Boolean = isMuted

    override fun setAutoPlay(enable: Boolean) {
        isAutoPlay = enable
    }

    fun isAutoPlay(): Boolean = isAutoPlay

    open fun setExposed(exposed: Boolean) {
        isExposed = exposed
    }

    override fun isClickable(): Boolean = isExposed

    fun getShowTime(): Long = _showTime

    open fun setShowTime(showTime: Long) {
        _showTime = showTime
    }

    fun getRequestTime(): Long = _requestTime

    open fun setRequestTime(time: Long) {
        _requestTime = time
    }

    override fun reportExposure() {
        MediaExposureReporter.report(getSlotConfig())
    }

    // True once the configured exposure time (in seconds) has passed since the show time.
    fun isEffectiveExposure(): Boolean {
        // With minExposeSeconds 3 and a show time of 10000, this turns true once elapsedRealtime
        // passes 13000; a null or 0 setting always gives false.
        val minExpose = getImproveConfig().minExposeSeconds ?: 0
        return minExpose > 0 && SystemClock.elapsedRealtime() - getShowTime() > minExpose * 1000
    }

    override fun getOnExpose(): (() -> Unit)? = showCallback

    override fun setExposeCallback(callback: (() -> Unit)?) {
        showCallback = callback
    }

    override fun getOnClick(): (() -> Unit)? = clickCallback

    override fun setClickCallback(callback: (() -> Unit)?) {
        clickCallback = callback
    }

    override fun getOnClose(): (() -> Unit)? = closeCallback

    override fun setCloseCallback(callback: (() -> Unit)?) {
        closeCallback = callback
    }

    fun setEventListener(listener: ((String, HashMap<String, Any>?) -> Unit)?) {
        eventListener = listener
    }

    fun getEventListener(): ((String, HashMap<String, Any>?) -> Unit)? = eventListener

    fun setAvailabilityListener(listener: ((Boolean) -> Unit)?) {
        availabilityListener = listener
    }

    fun getAvailabilityListener(): ((Boolean) -> Unit)? = availabilityListener

    /**
     * getECPM and getSortIndex both return the slot's price.
     */
    override fun getECPM(): Int = getSlotConfig().price

    override fun getSortIndex(): Int = getSlotConfig().price

    /**
     * Clears all five proxy callbacks and listeners and all three popup callbacks; state flags,
     * params and times are kept.
     */
    override fun destroy() {
        setCloseCallback(null)
        setClickCallback(null)
        setExposeCallback(null)
        setEventListener(null)
        setAvailabilityListener(null)
        registerClickCallback(null)
        registerCloseCallback(null)
        registerEventCallback(null)
    }
}

/*
 * Wraps one reward-video ad request and keeps its exposure, click and timing state along with its
 * loader parameters. Subclasses supply platformName, used as the placement id, and
 * mediaLoaderParams, which serves as the bidding info and holds the cache timeout read by
 * isExpired. handleShown reports exposure and fires the expose callback, then removes the ad from
 * MediaCacheManager and releases improveHelper. destroy repeats that removal and release after
 * clearing callbacks and isActive. Unlike the interstitial proxy, availability is only forwarded
 * to the listener and never stored.
 */
package com.media.vortex.basic.media.type.rewardVideo

import android.os.SystemClock
import com.media.vortex.basic.dispatcher.manager.MediaCacheManager
import cn.almenex.vortex.basic.report.MediaExposureReporter
import cn.almenex.vortex.basic.reward.RewardVideoAd
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * mediaId defaults to slotConfig.requestId and is also the key used for MediaCacheManager removal.
 */
abstract class MediaRewardVideoProxy(
    private val slotConfig: MediaSlotConfig,
    private val mediaId: String = slotConfig.requestId
) : MediaImproveProxy(mediaId, "RewardVideo"), RewardVideoAd {

    private var closeCallback: (() -> Unit)? = null
    private var clickCallback: (() -> Unit)? = null
    private var showCallback: (() -> Unit)? = null
    private var availabilityListener: ((Boolean) -> Unit)? = null
    private var userData: Any? = null
    private var isExposed: Boolean = false
    private var isClicked: Boolean = false
    private var isSkippable: Boolean = false
    private var isRewardVerified: Boolean = false
    private var _secondaryParams: HashMap<String, Any>? = null
    private var _primaryParams: HashMap<String, Any>? = null
    private var _showTime: Long = -1L
    // Taken when the proxy is created for its request; isExpired measures the cache lifetime from it.
    private var _requestTime: Long = SystemClock.elapsedRealtime()

    /** 平台标识，作为广告的 placementId */
    abstract val platformName: String

    /** 代码位请求时的加载参数 */
    abstract var mediaLoaderParams: MediaLoaderParams

    /**
     * Of these public flags, this class only touches isActive, which destroy clears.
     */
    var isActive: Boolean = false
    var isCompleted: Boolean = false
    var isPendingReward: Boolean = false
    var isRewardGranted: Boolean = false

    val mediaParserParams: ConcurrentHashMap<String, Any> by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * Forwards the value to the listener and keeps no copy; a null listener makes this a no-op.
     */
    fun notifyAvailability(available: Boolean) {
        getAvailabilityListener()?.invoke(available)
    }

    /**
     * Returns true only on the call that first sets the exposed flag, since isClickable reads it;
     * later calls return false.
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

    /**
     * Reporting and the expose callback run before the cache entry is removed. Nulling
     * improveHelper after release means the safe call in destroy skips a second release.
     */
    fun handleShown() {
        reportExposure()
        getOnExpose()?.invoke()
        MediaCacheManager.removeMediaCache(getAdId())
        improveHelper?.release()
        improveHelper = null
    }

    fun handleClick() {
        getOnClick()?.invoke()
        // Sends the improve event with the same "RewardVideo" type given to the superclass, after
        // the click callback.
        dispatchImproveEvent("RewardVideo", "click")
    }

    /**
     * Only fires the close callback; unlike handleShown and destroy, it leaves the cache and
     * improveHelper alone.
     */
    fun handleClose() {
        getOnClose()?.invoke()
    }

    override fun getAdId(): String = mediaId

    override fun getECPM(): Int = getSlotConfig().price

    override fun getSlotConfig(): MediaSlotConfig = slotConfig

    override fun isBiddingSuccess(): Boolean = isClicked

    fun setBiddingSuccess(success: Boolean) {
        isClicked = success
    }

    override fun getPlacementId(): String = platformName

    override fun getBiddingInfo(): MediaLoaderParams = mediaLoaderParams

    /**
     * Replaces mediaLoaderParams, so getBiddingInfo and isExpired pick up the new object and its
     * timeout.
     */
    override fun setBiddingListener(listener: MediaLoaderParams) {
        mediaLoaderParams = listener
    }

    override fun setBiddingParams(params: HashMap<String, Any>) {
        _primaryParams = params
    }

    override fun setMuted2(isMuted: Boolean) {
        setBiddingSuccess(isMuted)
    }

    // 加载后经过的时间超过缓存有效期（秒）时过期
    override fun isExpired(): Boolean {
        // With slotMediaCacheTimeout 60, the ad expires once more than 60000 ms have passed since
        // the request time; a timeout of 0 or less never expires.
        return mediaLoaderParams.slotMediaCacheTimeout > 0 &&
                SystemClock.elapsedRealtime() - getRequestTime() > mediaLoaderParams.slotMediaCacheTimeout * 1000
    }

    /**
     * setBiddingParams, setBiddingInfo and updateBiddingInfo all overwrite _primaryParams without
     * merging.
     */
    fun setBiddingInfo(extraParams: HashMap<String, Any>) {
        _primaryParams = extraParams
    }

    fun updateBiddingInfo(info: HashMap<String, Any>?) {
        _primaryParams = info
    }

    fun getReportParams(): HashMap<String, Any>? = _secondaryParams

    override fun setReportParams(extraParams: HashMap<String, Any>) {
        _secondaryParams = extraParams
    }

    fun updateReportParams(info: HashMap<String, Any>?) {
        _secondaryParams = info
    }

    fun getUserData(): Any? = userData

    fun setUserData(userData: Any?) {
        this.userData = userData
    }

    open fun setExposed(exposed: Boolean) {
        isExposed = exposed
    }

    override fun isClickable(): Boolean = isExposed

    fun setSoundOn(soundOn: Boolean) {
        isRewardVerified = soundOn
    }

    fun isSoundOn(): Boolean = isRewardVerified

    override fun setAutoPlay(enable: Boolean) {
        isSkippable = enable
    }

    fun isAutoPlay(): Boolean = isSkippable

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
        // With minExposeSeconds 5 and a show time of 2000, this turns true once elapsedRealtime
        // passes 7000; a null or 0 setting always gives false.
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

    override fun setAvailabilityListener(listener: ((Boolean) -> Unit)?) {
        availabilityListener = listener
    }

    override fun getAvailabilityListener(): ((Boolean) -> Unit)? = availabilityListener

    override fun getSortIndex(): Int = getSlotConfig().price

    /**
     * Removing the cache entry here as well covers ads destroyed without being shown; the safe
     * call on improveHelper skips the release if handleShown already did it.
     */
    override fun destroy() {
        setCloseCallback(null)
        setClickCallback(null)
        setExposeCallback(null)
        setAvailabilityListener(null)
        isActive = false
        MediaCacheManager.removeMediaCache(getAdId())
        improveHelper?.release()
        improveHelper = null
    }
}

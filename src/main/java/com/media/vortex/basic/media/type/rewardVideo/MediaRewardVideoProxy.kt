package com.media.vortex.basic.media.type.rewardVideo

import android.os.SystemClock
import cn.almenex.vortex.basic.cache.MediaCacheManager
import cn.almenex.vortex.basic.report.MediaShowReporter
import cn.almenex.vortex.basic.reward.RewardVideoAd
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.manager.display.MediaDisplayHelper
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Reward video proxy whose ad id defaults to the slot's requestId.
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
    private var _requestTime: Long = -1L

    var isActive: Boolean = false
    var isCompleted: Boolean = false
    var isPendingReward: Boolean = false
    var isRewardGranted: Boolean = false

    val mediaParserParams: ConcurrentHashMap<String, Any> by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * Only forwards to the listener. Unlike the interstitial proxy, no availability flag is stored
     * here.
     */
    fun notifyAvailability(available: Boolean) {
        getAvailabilityListener()?.invoke(available)
    }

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
     * The report and show callback run first. The cache entry and improve helper are removed after
     * that, so the callback still runs with them in place.
     */
    fun handleShown() {
        reportExposure()
        getOnShow()?.invoke()
        MediaCacheManager.remove(getAdId())
        getImproveHelper()?.release()
        setImproveHelper(null)
    }

    /**
     * The click callback runs before the click event is reported.
     */
    fun handleClick() {
        getOnClick()?.invoke()
        reportEvent("RewardVideo", "click")
    }

    fun handleClose() {
        getOnClose()?.invoke()
    }

    // The result is ignored while an improve task is set.
    override fun setRewardResult(rewardValid: Boolean, reward: Boolean) {
        // Otherwise the flags are set before onRewardReady(), so the hook can read them.
        // rewardValid goes to isRewardGranted, and reward goes to isPendingReward.
        if (getImproveTask() != null) return
        isRewardGranted = rewardValid
        isPendingReward = reward
        onRewardReady()
    }

    override fun setImproveMode(enabled: Boolean) {
        // The parent state is updated first. Enabling clears both reward flags so a stale result
        // can't carry over. Disabling leaves them unchanged.
        super.setImproveMode(enabled)
        if (enabled) {
            isPendingReward = false
            isRewardGranted = false
        }
    }

    /**
     * No-op hook that setRewardResult() calls after the reward flags are updated.
     */
    open fun onRewardReady() {}

    override fun getAdId(): String = mediaId

    override fun getECPM(): Int = getSlotConfig().price

    override fun getSlotConfig(): MediaSlotConfig = slotConfig

    override fun isBiddingSuccess(): Boolean = isClicked

    override fun setBiddingSuccess(success: Boolean) {
        isClicked = success
    }

    fun getBiddingInfo(): HashMap<String, Any>? = _primaryParams

    override fun setBiddingInfo(extraParams: HashMap<String, Any>) {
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

    override fun getUserData(): Any? = userData

    override fun setUserData(userData: Any?) {
        this.userData = userData
    }

    open fun setExposed(exposed: Boolean) {
        isExposed = exposed
    }

    override fun isClickable(): Boolean = isExposed

    override fun setSoundOn(soundOn: Boolean) {
        isRewardVerified = soundOn
    }

    override fun isSoundOn(): Boolean = isRewardVerified

    open fun setAutoPlay(enable: Boolean) {
        isSkippable = enable
    }

    override fun isAutoPlay(): Boolean = isSkippable

    override fun getShowTime(): Long = _showTime

    open fun setShowTime(showTime: Long) {
        _showTime = showTime
    }

    override fun getRequestTime(): Long = _requestTime

    open fun setRequestTime(time: Long) {
        _requestTime = time
    }

    override fun reportExposure() {
        MediaShowReporter.report(getSlotConfig())
    }

    // True once the configured exposure time (in seconds) has passed since the show time.
    override fun isEffectiveExposure(): Boolean {
        val minExpose = getImproveConfig().getMinExposeSeconds() ?: 0
        return minExpose > 0 && SystemClock.elapsedRealtime() - getShowTime() > minExpose * 1000
    }

    override fun getOnShow(): (() -> Unit)? = showCallback

    override fun setOnShow(callback: (() -> Unit)?) {
        showCallback = callback
    }

    override fun getOnClick(): (() -> Unit)? = clickCallback

    override fun setOnClick(callback: (() -> Unit)?) {
        clickCallback = callback
    }

    override fun getOnClose(): (() -> Unit)? = closeCallback

    override fun setOnClose(callback: (() -> Unit)?) {
        closeCallback = callback
    }

    override fun setAvailabilityListener(listener: ((Boolean) -> Unit)?) {
        availabilityListener = listener
    }

    override fun getAvailabilityListener(): ((Boolean) -> Unit)? = availabilityListener

    override fun getSortIndex(): Int = getSlotConfig().price

    /**
     * Clears callbacks and marks the proxy inactive. It then drops the cache entry for this ad id,
     * releases the improve helper and clears the display helper state for the id. Reward flags and
     * params are not reset.
     */
    override fun destroy() {
        setOnClose(null)
        setOnClick(null)
        setOnShow(null)
        setAvailabilityCallback(null)
        setAvailabilityListener(null)
        isActive = false
        MediaCacheManager.remove(getAdId())
        getImproveHelper()?.release()
        setImproveHelper(null)
        MediaDisplayHelper.clear(getAdId())
    }
}

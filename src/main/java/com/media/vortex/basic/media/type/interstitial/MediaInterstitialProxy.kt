package com.media.vortex.basic.media.type.interstitial

import android.os.SystemClock
import cn.almenex.vortex.basic.popup.PopupMediaAd
import cn.almenex.vortex.basic.report.MediaShowReporter
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Interstitial proxy whose ad id defaults to the slot's requestId; getAdId() returns that id.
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
    private var _available: Boolean = false
    private var isExposed: Boolean = false
    private var isClicked: Boolean = false
    private var isAutoPlay: Boolean = false
    private var isMuted: Boolean = false
    private var _secondaryParams: HashMap<String, Any>? = null
    private var _primaryParams: HashMap<String, Any>? = null
    private var _showTime: Long = -1L
    private var _requestTime: Long = -1L

    /**
     * Created on first access. ConcurrentHashMap rejects null keys and values, so callers must
     * skip nulls before putting.
     */
    val mediaParserParams: ConcurrentHashMap<String, Any> by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * Stores the flag and tells the listener. setShowAvailable() stores it without notifying
     * anyone.
     */
    fun notifyAvailability(available: Boolean) {
        _available = available
        getAvailabilityListener()?.invoke(available)
    }

    fun setShowAvailable(available: Boolean) {
        _available = available
    }

    fun isAvailable(): Boolean = _available

    fun notifyEvent(eventName: String, map: HashMap<String, Any>?) {
        getEventListener()?.invoke(eventName, map)
    }

    /**
     * Exposure is reported before the show callback runs, so the report goes out even when no
     * callback is set.
     */
    fun handleShown() {
        reportExposure()
        getOnShow()?.invoke()
    }

    fun handleClick() {
        getOnClick()?.invoke()
    }

    fun handleClose() {
        getOnClose()?.invoke()
    }

    /**
     * Returns true only on the first call. Later calls return false until setExposed(false) is
     * called, which makes this a one-shot guard.
     */
    fun tryExpose(): Boolean {
        if (!isClickable()) {
            setExposed(true)
            return true
        }
        return false
    }

    /**
     * One-shot guard like tryExpose(), keyed on the auto-play flag. It returns true once, then
     * false until setAutoPlay(false).
     */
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

    override fun setBiddingSuccess(success: Boolean) {
        isClicked = success
    }

    fun getBiddingInfo(): HashMap<String, Any>? = _primaryParams

    override fun setBiddingInfo(extraParams: HashMap<String, Any>) {
        _primaryParams = extraParams
    }

    /**
     * Unlike setBiddingInfo(), this accepts null, which clears the stored info.
     */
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

    override fun isShowAvailable(): Boolean = _available

    override fun setSoundOn(soundOn: Boolean) {
        isMuted = soundOn
    }

    override fun isSoundOn(): Boolean = isMuted

    open fun setAutoPlay(enable: Boolean) {
        isAutoPlay = enable
    }

    override fun isAutoPlay(): Boolean = isAutoPlay

    open fun setExposed(exposed: Boolean) {
        isExposed = exposed
    }

    override fun isClickable(): Boolean = isExposed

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
        // A null or zero setting turns this check off, and it always returns false. The show time
        // must come from elapsedRealtime(). Example: with 3 seconds set and a show at 10000 ms,
        // 13001 gives true, but 13000 gives false because the check is strict.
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

    override fun setEventListener(listener: ((String, HashMap<String, Any>?) -> Unit)?) {
        eventListener = listener
    }

    override fun getEventListener(): ((String, HashMap<String, Any>?) -> Unit)? = eventListener

    override fun setAvailabilityListener(listener: ((Boolean) -> Unit)?) {
        availabilityListener = listener
    }

    override fun getAvailabilityListener(): ((Boolean) -> Unit)? = availabilityListener

    /**
     * eCPM and sort index both come from the slot price, so proxies sort by price.
     */
    override fun getECPM(): Int = getSlotConfig().price

    override fun getSortIndex(): Int = getSlotConfig().price

    /**
     * Drops every callback so a destroyed proxy never calls back into its holder. Flags, params
     * and times are left as they are.
     */
    override fun destroy() {
        setOnClose(null)
        setOnClick(null)
        setOnShow(null)
        setEventListener(null)
        setAvailabilityCallback(null)
        setAvailabilityListener(null)
    }
}

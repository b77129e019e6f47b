/*
 * Holds the state of one list feed ad for a single slot request, in the same shape as the Draw
 * feed proxy but for FlowMediaAd. Callback and listener fields are @Volatile so that they can be
 * read across threads. parseFlowConfig turns improveConfig.extraConfig into the support_flow_task
 * and interact_flow_task flags. Flow hooks (createFlowTask, getFlowExtraParams, onFlowStart)
 * return empty defaults for subclasses to override, and getExtraParams routes to
 * getFlowExtraParams rather than the bidding map. notifyClose and destroy remove the
 * MediaCacheManager entry keyed by mediaId, and destroy also drops callbacks and releases
 * improveHelper.
 */
package com.media.vortex.basic.media.type.flow

import android.os.SystemClock
import cn.almenex.vortex.basic.report.MediaExposureReporter
import cn.almenex.vortex.basic.flow.FlowMediaAd
import cn.almenex.vortex.basic.util.DensityConverter
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bridge.listener.VortexMediaDownloadListener
import com.media.vortex.basic.bridge.listener.VortexMediaVideoPlayListener
import com.media.vortex.basic.bridge.task.VortexFlowMediaTask
import com.media.vortex.basic.dispatcher.manager.MediaCacheManager
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * 信息流广告代理
 */
abstract class MediaFlowProxy(
    @JvmField  val slotConfig: MediaSlotConfig,
    @JvmField  val mediaId: String = slotConfig.requestId
): MediaImproveProxy(mediaId, "ListFlow"),
    FlowMediaAd {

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
     * Both flags default to false and stay false unless parseFlowConfig finds a Boolean true in
     * extraConfig or the setters are called.
     */
    @JvmField internal var supportFlowTask = false // 配置项 support_flow_task
    @JvmField internal var interactFlowTask = false // 配置项 interact_flow_task

    @Volatile
    @JvmField internal var onExposeCallback: (()-> Unit)? = null
    @Volatile
    @JvmField internal var onClickCallback: (()-> Unit)? = null
    @Volatile
    @JvmField internal var onCloseCallback: (()-> Unit)? = null
    @Volatile
    @JvmField internal var extraExposeCallback: (()-> Unit)? = null

    @Volatile
    @JvmField internal var extraClickCallback: (()-> Unit)? = null
    @Volatile
    @JvmField internal var extraCloseCallback: (()-> Unit)? = null
    @Volatile
    @JvmField internal var downloadListener: VortexMediaDownloadListener? = null
    @Volatile
    @JvmField internal var videoPlayListener: VortexMediaVideoPlayListener? = null

    @JvmField internal var visible = false
    @Volatile
    @JvmField  internal  var onVisibilityChanged: ((Boolean)-> Unit)? = null

    @JvmField internal var extraParams: HashMap<String, Any>? = null // 竞价相关参数
    @JvmField internal var trackingParams: HashMap<String, Any>? = null // 上报相关参数

    /**
     * This is false when promotTime is null or not positive. For example, before any show
     * lastShowTime is -1, so with promotTime 10 and a clock reading of 9000 ms the value 9001 is
     * not greater than 10000, and the result is false.
     */
    override fun isReady(): Boolean {
        // 距上次展示超过配置的间隔（秒）后才就绪
        return improveConfig.promotTime != null && (improveConfig.promotTime ?: 0) > 0 &&
            SystemClock.elapsedRealtime() - getPosition() > (improveConfig.promotTime ?: 0) * 1000
    }

    /**
     * This returns true only when requested was false, and sets it at the same time. Later calls
     * return false until setRequested(false).
     */
    fun tryRequest(): Boolean {
        if (!isPlaying()) {
            setRequested(true)
            return true
        }
        return false
    }

    fun tryShow(): Boolean {
        if (!isEnabled()) {
            setShown(true)
            return true
        }
        return false
    }

    /** 平台标识，作为广告的 placementId */
    abstract val platformName: String

    override fun getPlacementId(): String = platformName

    /**
     * This is the only FlowMediaAd-level callback stored here; notifyClose invokes it with true.
     */
    @JvmField internal var flowCloseCallback: ((Boolean) -> Unit)? = null

    override fun registerCloseCallback(callback: ((Boolean) -> Unit)?) {
        flowCloseCallback = callback
    }

    override fun getCloseCallback(): ((Boolean) -> Unit)? = flowCloseCallback

    override fun isShowing(): Boolean = visible

    fun setInteractFlowTask(enabled: Boolean) {
        interactFlowTask = enabled
    }

    fun isInteractFlowTask() = interactFlowTask

    override fun getSortIndex(): Int = getSlotConfig().price

    override fun getECPM(): Int {
        return getSlotConfig().price  // 价格
    }

    override fun isBiddingSuccess(): Boolean = ready

    override fun isClickable(): Boolean = loaded

    /**
     * Both isVisible and isVisibleState read the same visible field.
     */
    val isVisible: Boolean
        get() = visible

    // 获取是否可见
    fun isVisibleState() = visible

    override fun reportExposure() {
        MediaExposureReporter.report(getSlotConfig())
    }

    override fun getDuration(): Long {
        return requestTime
    }

    override fun getPosition(): Long = lastShowTime

    // 加载后经过的时间超过缓存有效期（秒）时过期
    override fun isExpired(): Boolean {
        // A timeout of 0 or less means the ad never expires. For example, with a timeout of 60 s
        // and requestTime 5000 ms, a clock reading of 65001 ms gives 60001 > 60000, so the ad is
        // expired.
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

    fun getOnVisibilityChanged(): ((Boolean) -> Unit)? = onVisibilityChanged

    override fun setBiddingParams(extraParams: HashMap<String, Any>) { // 竞价接口相关参数
        this.extraParams = extraParams
    }

    override fun setReportParams(extraParams: HashMap<String, Any>) { // 上报接口相关参数
        this.trackingParams = extraParams
    }

    /**
     * This is an empty hook that subclasses may override.
     */
    open fun onFlowStart(){}

    /**
     * These defaults report that no flow is loaded and there is no flow id until a subclass
     * overrides them.
     */
    override fun isFlowLoaded(): Boolean{
        return false
    }

    override fun getFlowId(): String? {
        return null
    }

    /**
     * Each call goes to createFlowTask, and nothing is cached here; in the base class the result
     * is null.
     */
    override fun getFlowTask(): VortexFlowMediaTask? = createFlowTask()

    open fun createFlowTask(): VortexFlowMediaTask? {
        return null
    }

    /**
     * This returns the subclass's flow map, not the extraParams field set by setBiddingParams;
     * that field is read through getExtraParams2.
     */
    override fun getExtraParams(): HashMap<String, Any>? {
        return getFlowExtraParams()
    }

    // 注意：不要调用 getExtraParams 避免无限递归
    open fun getFlowExtraParams(): HashMap<String, Any>? {
        return null
    }

    override fun getOnExpose(): (() -> Unit)? = onExposeCallback

    override fun getOnClick(): (() -> Unit)? = onClickCallback

    override fun getOnClose(): (() -> Unit)? = onCloseCallback

    fun getExtraExposeCallback() = extraExposeCallback

    fun getExtraClickCallback() = extraClickCallback

    fun getExtraCloseCallback() = extraCloseCallback

    // 流程相关的
    fun parseFlowConfig() {
        // When extraConfig is empty, both flags keep their current values.
        val flowString = improveConfig.extraConfig

        if (flowString.isNotEmpty()) {
            val params: ConcurrentHashMap<String, Any> = DensityConverter.parseMediaExtra(improveConfig.extraConfig)
            // The as? Boolean cast means a non-Boolean value, such as the string "true", gives
            // false.
            this.supportFlowTask = params["support_flow_task"] as? Boolean ?: false;
            this.interactFlowTask = params["interact_flow_task"] as? Boolean ?: false;
        }
    }

    fun getDownloadListener() = downloadListener

    fun getVideoPlayListener() = videoPlayListener

    fun getTrackingParams() = trackingParams

    fun getExtraParams2() = extraParams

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

    fun setVisibleAndNotify(enabled: Boolean) {
        this.visible = enabled
        getOnVisibilityChanged()?.invoke(enabled)
    }

    override fun isEnabled(): Boolean = shown

    open fun setShown(enabled: Boolean) {
        this.shown = enabled;
    }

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

    fun setSupportFlowTask(enabled: Boolean) {
        this.supportFlowTask = enabled;
    }

    fun isSupportFlowTask() = supportFlowTask

    /**
     * Unlike notifyClose, there is no FlowMediaAd-level click callback to call. The improve click
     * event uses the "ListFlow" type only when improveCallback is set.
     */
    fun notifyClick() {
        getOnClick()?.invoke()
        extraClickCallback?.invoke()
        // 有优化回调时上报点击
        if (improveCallback != null) {
            dispatchImproveEvent("ListFlow", "click")
        }
    }

    /**
     * The callbacks run before the cache entry keyed by mediaId is removed, so they can still find
     * it in MediaCacheManager.
     */
    fun notifyClose() {
        getOnClose()?.invoke()
        extraCloseCallback?.invoke()
        flowCloseCallback?.invoke(true)
        MediaCacheManager.removeMediaCache(getAdId())
    }

    fun notifyExpose() {
        getOnExpose()?.invoke()
        extraExposeCallback?.invoke()
    }

    override fun getSlotConfig(): MediaSlotConfig = slotConfig

    override fun getAdId(): String = mediaId

    /**
     * This nulls all callbacks and listeners, removes the cache entry, and releases improveHelper
     * and nulls it. mediaParserParams and the parameter maps are left as they are.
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
        flowCloseCallback = null

        improveCallback = null
        setOnVisibilityChanged(null)

        MediaCacheManager.removeMediaCache(getAdId())
        improveHelper?.release()
        improveHelper = null
    }

}

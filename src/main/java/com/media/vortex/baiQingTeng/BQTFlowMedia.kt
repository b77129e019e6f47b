/*
 * Wraps one self-rendered feed ad from the Baidu native SDK behind the app's MediaFlowProxy.
 * requestAd loads the ad and keeps the first response. In Bidding mode it records the price, then
 * either rejects the ad below the floor or reports success. registerTargetView binds app-drawn
 * views so that exposure and clicks are reported. Bidding results arrive through onBiddingSuccess
 * or onBiddingFailed and are forwarded to the response, the getters expose its materials, and
 * destroy drops the response and its bidding cache entry.
 */
package com.media.vortex.baiQingTeng

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.almenex.vortex.baiQingTeng.cache.BQTBiddingCache
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bridge.bean.VortexMediaActionType
import com.media.vortex.basic.bridge.bean.VortexMediaDisplayType
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.bridge.task.VortexFlowMediaTask
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.media.type.flow.MediaFlowProxy
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * 百青藤信息流自渲染广告（BaiduNativeManager.loadFeedAd）
 */
class BQTFlowMedia(
    slotConfig: MediaSlotConfig,
    private var loaderParams: MediaLoaderParams
) : MediaFlowProxy(slotConfig) {

    private val logTag = "BQTFlowMedia"

    override val platformName: String = "BQT"

    /**
     * Set by a successful load and cleared by destroy; the getters and binders read it and return
     * a default or do nothing while it is null.
     */
    private var nativeResponse: NativeResponse? = null

    /** 信息流任务：下载类广告为下载任务（1），其余为浏览任务（2） */
    val vortexFlowMediaTask: VortexFlowMediaTask
        get() {
            // Download ads give task type 1 with the download label; all others give type 2 with
            // the browse label.
            val download = nativeResponse?.isNeedDownloadApp == true
            return VortexFlowMediaTask(if (download) "1" else "2", platformName, if (download) "下载" else "浏览", 0L)
        }

    /**
     * Null when isSupportFlowTask is false.
     */
    override fun createFlowTask(): VortexFlowMediaTask? = if (isSupportFlowTask()) vortexFlowMediaTask else null

    fun requestAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        val parameters = RequestParameters.Builder().apply {
            // Only Bidding requests send the configured minimum price as the bid floor.
            if (loaderParams.tacticsType == "Bidding") setBidFloor(loaderParams.biddingMinimumPrice)
        }.build()
        BaiduNativeManager(requestCallback.context, slotConfig.slotId).loadFeedAd(parameters, object : BaiduNativeManager.FeedAdListener {
            override fun onNativeLoad(list: List<NativeResponse>?) {
                // Only the first response is used; a null or empty list fails with 40003.
                val response = list?.firstOrNull()
                if (response == null) {
                    fail(requestCallback, 40003, "百青藤信息流自渲染广告请求返回空列表")
                    return
                }
                nativeResponse = response
                if (loaderParams.tacticsType == "Bidding") {
                    // A missing or non-numeric ecpmLevel counts as price 0; "abc" gives 0.
                    val price = response.ecpmLevel?.toIntOrNull() ?: 0
                    slotConfig.insertBiddingPrice(adId, price)
                    // Cached under adId; destroy removes the entry.
                    BQTBiddingCache.put(adId, response)
                    // Rejects when the recorded bidding price is 0 or below the minimum: with a
                    // minimum of 500 and a price of 300, the ad is refused with 40004. This path
                    // does not call destroy, so the response and cache entry stay while the object
                    // goes to MediaBiddingCacheManage.
                    if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                        MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this@BQTFlowMedia)
                        slotConfig.mediaSlotLog?.insertSlotRequestFailed(40004, "Bidding广告价格未超过底价: Price=$price")
                        requestCallback.callback(MediaResult(null, 40004, "Bidding广告价格未超过底价: Price=$price"))
                        return
                    }
                }
                // Success path: parses the flow config, sets the show time from the monotonic
                // clock, logs success and returns this object.
                parseFlowConfig()
                setLastShowTime(SystemClock.elapsedRealtime())
                slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
                requestCallback.callback(MediaResult(this@BQTFlowMedia))
            }

            // Both SDK failure callbacks go through fail with the SDK's code; a null message
            // becomes empty.
            override fun onNativeFail(code: Int, message: String?, response: NativeResponse?) {
                fail(requestCallback, code, message ?: "")
            }

            override fun onNoAd(code: Int, message: String?, response: NativeResponse?) {
                fail(requestCallback, code, message ?: "")
            }

            override fun onVideoDownloadSuccess() {
            }

            override fun onVideoDownloadFailed() {
            }

            override fun onLpClosed() {
            }
        })
    }

    /**
     * Logs the failure, records it in the slot log and reports it to the caller, then destroys
     * this ad so it is not used after a failed load.
     */
    private fun fail(requestCallback: MediaRequestCallback<MediaAdBase>, code: Int, message: String) {
        MediaPrivateLogger.warn(logTag, "百青藤信息流自渲染广告请求失败: Code=$code, Message=$message")
        slotConfig.mediaSlotLog?.insertSlotRequestFailed(code, message)
        requestCallback.callback(MediaResult(null, code, message))
        destroy()
    }

    override fun registerTargetView(viewContainer: ViewGroup, mediaView: FrameLayout?, clickView: View, creativeViews: List<View>) {
        // clickView is the only view registered as clickable, and creativeViews are passed as the
        // creative views. Does nothing before a successful load or after destroy.
        nativeResponse?.registerViewForInteraction(viewContainer, listOf(clickView), creativeViews, object : NativeResponse.AdInteractionListener {
            override fun onADExposed() {
                notifyExpose()
                // The reporter event is sent only when tryShow returns true, while trackEvent runs
                // on every exposure callback.
                if (tryShow()) MediaEventReporter.report("show", slotConfig, loaderParams)
                MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
            }

            override fun onADExposureFailed(reason: Int) {
                MediaEventReporter.reportError(slotConfig, loaderParams, reason, "百青藤信息流自渲染广告曝光失败")
            }

            override fun onADStatusChanged() {
            }

            override fun onAdClick() {
                notifyClick()
                // Clicks follow the same split: tryRequest gates the reporter event, and
                // trackEvent runs every time.
                if (tryRequest()) MediaEventReporter.report("click", slotConfig, loaderParams)
                MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
            }

            override fun onAdUnionClick() {
            }
        })
    }

    override fun show(viewGroup: ViewGroup) {
        // A self-rendered ad has no ready-made view to add; callers must use registerTargetView.
        MediaPrivateLogger.warn(logTag, "百青藤信息流广告为自渲染广告，请调用 registerTargetView 绑定视图")
    }

    override fun show(activity: Activity) {
    }

    override fun resume() {
    }

    override fun getBiddingInfo(): MediaLoaderParams = loaderParams

    override fun setBiddingListener(listener: MediaLoaderParams) {
        // Replaces the params that every later bidding check and report reads.
        loaderParams = listener
    }

    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        // Ignored outside Bidding mode or once isClickable is true; in nested state 1, the data
        // must include the bidding result.
        if (loaderParams.tacticsType != "Bidding" || isClickable()) return
        if (loaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) return
        setAutoPlay(true)
        // Passes the success data's failedPrice as the ecpm value; the SDK callback is empty.
        nativeResponse?.biddingSuccess(linkedMapOf<String, Any>("ecpm" to biddingSuccessData.failedPrice)) { _, _, _ -> }
    }

    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (loaderParams.tacticsType != "Bidding" || isClickable()) return
        if (loaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) return
        setAutoPlay(true)
        // Mirrors the success case, passing successPrice as the ecpm value.
        nativeResponse?.biddingFail(linkedMapOf<String, Any>("ecpm" to biddingFailedData.successPrice)) { _, _, _ -> }
    }

    override fun getTitle(): String = nativeResponse?.title ?: ""
    override fun getDescription(): String = nativeResponse?.desc ?: ""
    override fun getIcon(): String = nativeResponse?.iconUrl ?: ""
    /**
     * Falls back to a fixed button text when the SDK gives none.
     */
    override fun getButtonText(): String = nativeResponse?.actButtonString ?: "查看详情"
    /**
     * Returns a new list on each call, empty before a load.
     */
    override fun getImageList(): ArrayList<String> = ArrayList(nativeResponse?.multiPicUrls ?: emptyList())
    override fun getSource(): String = nativeResponse?.imageUrl ?: ""
    override fun getAppName(): String? = nativeResponse?.brandName
    override fun getPublisher(): String? = null
    override fun getVersionName(): String? = null
    override fun getAdLabel(): String? = null
    override fun getAdLogo(): String? = null
    override fun getActionUrl(): String? = null
    override fun getDeeplink(): String? = null
    override fun getMediaView(): View? = null
    override fun getAdType(): Int = 0
    override fun getImageMode(): Int = 0
    /**
     * Exposes the SDK response itself, or null.
     */
    override fun getRawData(): Any? = nativeResponse
    override fun getExtras(): Map<String, Any>? = null
    override fun getReadType(): VortexMediaReadType = VortexMediaReadType.TYPE_MATERIAL

    override fun getActionType(): VortexMediaActionType =
        if (nativeResponse?.isNeedDownloadApp == true) VortexMediaActionType.ACTION_DOWNLOAD else VortexMediaActionType.ACTION_INFO

    override fun getDisplayType(): VortexMediaDisplayType = VortexMediaDisplayType.TYPE_LARGE_PICTURE

    /**
     * Runs the parent cleanup first, then drops the response and the adId bidding cache entry, so
     * the getters fall back to their defaults.
     */
    override fun destroy() {
        super.destroy()
        nativeResponse = null
        BQTBiddingCache.remove(adId)
    }
}

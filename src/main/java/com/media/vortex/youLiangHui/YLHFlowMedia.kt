/*
 * Wraps one self-rendered native ad of this platform for the flow pipeline. requestAd loads a
 * single ad into unifiedAd and answers the callback with success or an error code; in Bidding mode
 * an ad under the floor goes to the bidding cache and is reported as failed. After success,
 * registerTargetView binds the ad to the caller's views and forwards exposure and click events to
 * the reporters. The bidding callbacks send win or loss notices. Getters read unifiedAd
 * null-safely, so after destroy clears it they return defaults.
 */
package com.media.vortex.youLiangHui

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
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
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

/**
 * 优量汇信息流自渲染广告（NativeUnifiedAD）
 */
class YLHFlowMedia(
    slotConfig: MediaSlotConfig,
    private var loaderParams: MediaLoaderParams
) : MediaFlowProxy(slotConfig) {

    private val logTag = "YLHFlowMedia"

    override val platformName: String = "YLH"

    /**
     * Holds the first loaded ad, even one that then fails the bidding floor; destroy clears it.
     */
    private var unifiedAd: NativeUnifiedADData? = null

    /** 信息流任务：下载类广告为下载任务（1），其余为浏览任务（2） */
    val vortexFlowMediaTask: VortexFlowMediaTask
        get() {
            // With no ad loaded, isAppAd is not true, so the task falls back to browse ("2", 浏览).
            val download = unifiedAd?.isAppAd == true
            return VortexFlowMediaTask(if (download) "1" else "2", platformName, if (download) "下载" else "浏览", 0L)
        }

    override fun createFlowTask(): VortexFlowMediaTask? = if (isSupportFlowTask()) vortexFlowMediaTask else null

    fun requestAd(requestCallback: MediaRequestCallback<MediaAdBase>) {
        slotConfig.mediaSlotLog?.insertSlotRequestTime()
        NativeUnifiedAD(requestCallback.context, slotConfig.slotId, object : NativeADUnifiedListener {
            override fun onADLoaded(adList: List<NativeUnifiedADData>?) {
                // Only the first ad is used; a null or empty list fails with 40003 and destroys
                // this wrapper.
                val ad = adList?.firstOrNull()
                if (ad == null) {
                    slotConfig.mediaSlotLog?.insertSlotRequestFailed(40003, "优量汇信息流自渲染广告请求返回空列表")
                    requestCallback.callback(MediaResult(null, 40003, "优量汇信息流自渲染广告请求返回空列表"))
                    destroy()
                    return
                }
                unifiedAd = ad
                if (loaderParams.tacticsType == "Bidding") {
                    slotConfig.insertBiddingPrice(adId, ad.ecpm)
                    // The check reads slotConfig.biddingPrice as set by insertBiddingPrice, not
                    // ecpm directly. If that price is 50 and the floor is 80, the ad fails with
                    // 40004. A zero price fails even when the floor is zero.
                    if (slotConfig.biddingPrice == 0 || slotConfig.biddingPrice < loaderParams.biddingMinimumPrice) {
                        // The below-floor ad is not destroyed: it is handed to the bidding cache
                        // under the request id, and unifiedAd stays set.
                        MediaBiddingCacheManage.submitMediaCore(loaderParams.requestId, this@YLHFlowMedia)
                        slotConfig.mediaSlotLog?.insertSlotRequestFailed(40004, "Bidding广告价格未超过底价: Price=${ad.ecpm}")
                        requestCallback.callback(MediaResult(null, 40004, "Bidding广告价格未超过底价: Price=${ad.ecpm}"))
                        return
                    }
                }
                // Flow config and show time are set before the success callback, so the receiver
                // finds them ready.
                parseFlowConfig()
                setLastShowTime(SystemClock.elapsedRealtime())
                slotConfig.mediaSlotLog?.insertSlotRequestSuccess()
                requestCallback.callback(MediaResult(this@YLHFlowMedia))
            }

            override fun onNoAD(error: AdError?) {
                MediaPrivateLogger.warn(logTag, "优量汇信息流自渲染广告请求失败: Code=${error?.errorCode ?: -1}, Message=${error?.errorMsg ?: ""}")
                slotConfig.mediaSlotLog?.insertSlotRequestFailed(error?.errorCode ?: -1, error?.errorMsg)
                requestCallback.callback(MediaResult(null, error?.errorCode ?: -1, error?.errorMsg ?: ""))
                // As on the empty-list path, destroy releases any ad. The error code falls back to
                // -1 when the SDK passes null.
                destroy()
            }
        }).loadData(1)
    }

    /**
     * 优量汇要求广告视图位于 NativeAdContainer 中：容器的父视图不是时，用新的 NativeAdContainer 包裹容器
     */
    override fun registerTargetView(viewContainer: ViewGroup, mediaView: FrameLayout?, clickView: View, creativeViews: List<View>) {
        val ad = unifiedAd ?: return
        val parent = viewContainer.parent as? ViewGroup
        if (parent == null) {
            // A container with no parent yet waits until it is attached to a window, then retries
            // through post. The listener removes itself first, so it fires only once.
            viewContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    v.post { registerTargetView(viewContainer, mediaView, clickView, creativeViews) }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
            return
        }
        // A parent that is already a NativeAdContainer is reused. Otherwise a new one takes the
        // container's index and layout params in the parent, and the container moves inside it.
        val adContainer = parent as? NativeAdContainer ?: NativeAdContainer(viewContainer.context).also { container ->
            if (parent != null) {
                val index = parent.indexOfChild(viewContainer)
                val layoutParams = viewContainer.layoutParams
                // The container must leave its parent before being added to the wrapper, because a
                // view can have only one parent.
                parent.removeView(viewContainer)
                container.addView(viewContainer, layoutParams)
                parent.addView(container, index, layoutParams)
            }
        }
        // trackEvent runs on every exposure and click. tryShow and tryRequest gate only the
        // MediaEventReporter report.
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                notifyExpose()
                if (tryShow()) MediaEventReporter.report("show", slotConfig, loaderParams)
                MediaCommonHelper.trackEvent("show", slotConfig, loaderParams)
            }

            override fun onADClicked() {
                notifyClick()
                if (tryRequest()) MediaEventReporter.report("click", slotConfig, loaderParams)
                MediaCommonHelper.trackEvent("click", slotConfig, loaderParams)
            }

            override fun onADError(error: AdError?) {
                MediaEventReporter.reportError(slotConfig, loaderParams, error?.errorCode ?: -1, error?.errorMsg ?: "")
            }

            override fun onADStatusChanged() {
            }
        })
        // The ad is bound to the wrapper, not to viewContainer. clickView is passed as the only
        // click view, and creativeViews are passed separately.
        ad.bindAdToView(viewContainer.context, adContainer, FrameLayout.LayoutParams(0, 0), listOf(clickView), creativeViews)
        // Pattern type 2 is handled as video, as in getDisplayType. Only then, and only with a
        // mediaView, are its children replaced by a fresh MediaView bound to the ad.
        if (ad.adPatternType == 2 && mediaView != null) {
            val videoView = MediaView(viewContainer.context)
            mediaView.removeAllViews()
            mediaView.addView(videoView)
            ad.bindMediaView(videoView, VideoOption.Builder().build(), null)
        }
    }

    /**
     * This ad is self-rendered, so the template show path only logs a warning.
     */
    override fun show(viewGroup: ViewGroup) {
        MediaPrivateLogger.warn(logTag, "优量汇信息流广告为自渲染广告，请调用 registerTargetView 绑定视图")
    }

    override fun show(activity: Activity) {
    }

    override fun resume() {
        unifiedAd?.resumeVideo()
    }

    override fun getBiddingInfo(): MediaLoaderParams = loaderParams

    /**
     * Later tacticsType and nestedState checks and all event reports use the replaced params.
     */
    override fun setBiddingListener(listener: MediaLoaderParams) {
        loaderParams = listener
    }

    override fun onBiddingSuccess(biddingSuccessData: BiddingSuccessData) {
        // A notice is sent only for Bidding ads for which isClickable is false. With nestedState
        // 1, includeBiddingResult must also be true. The same gate guards onBiddingFailed.
        if (loaderParams.tacticsType != "Bidding" || isClickable()) return
        if (loaderParams.nestedState == 1 && !biddingSuccessData.includeBiddingResult) return
        setAutoPlay(true)
        // The win notice sends sortIndex as the expected cost and the failed price as the highest
        // losing price.
        unifiedAd?.sendWinNotification(hashMapOf<String, Any>("expectCostPrice" to sortIndex, "highestLossPrice" to biddingSuccessData.failedPrice))
    }

    override fun onBiddingFailed(biddingFailedData: BiddingFailedData) {
        if (loaderParams.tacticsType != "Bidding" || isClickable()) return
        if (loaderParams.nestedState == 1 && !biddingFailedData.includeBiddingResult) return
        setAutoPlay(true)
        unifiedAd?.sendLossNotification(hashMapOf<String, Any>("winPrice" to biddingFailedData.successPrice, "lossReason" to 1))
    }

    override fun getTitle(): String = unifiedAd?.title ?: ""
    override fun getDescription(): String = unifiedAd?.desc ?: ""
    override fun getIcon(): String = unifiedAd?.iconUrl ?: ""
    override fun getButtonText(): String = unifiedAd?.buttonText ?: "查看详情"
    /**
     * The image list is copied, so changing the returned list leaves the ad's list as it is.
     */
    override fun getImageList(): ArrayList<String> = ArrayList(unifiedAd?.imgList ?: emptyList())
    override fun getSource(): String = unifiedAd?.imgUrl ?: ""
    /**
     * These app fields read the ad's appMiitInfo and are null when it or the ad is absent.
     */
    override fun getAppName(): String? = unifiedAd?.appMiitInfo?.appName
    override fun getPublisher(): String? = unifiedAd?.appMiitInfo?.authorName
    override fun getVersionName(): String? = unifiedAd?.appMiitInfo?.versionName
    override fun getAdLabel(): String? = null
    override fun getAdLogo(): String? = unifiedAd?.appMiitInfo?.descriptionUrl
    override fun getActionUrl(): String? = unifiedAd?.appMiitInfo?.permissionsUrl
    override fun getDeeplink(): String? = unifiedAd?.appMiitInfo?.privacyAgreement
    override fun getMediaView(): View? = null
    override fun getAdType(): Int = unifiedAd?.adPatternType ?: 0
    override fun getImageMode(): Int = unifiedAd?.adPatternType ?: 0
    override fun getRawData(): Any? = unifiedAd
    override fun getExtras(): Map<String, Any>? = unifiedAd?.extraInfo
    override fun getReadType(): VortexMediaReadType = VortexMediaReadType.TYPE_MATERIAL

    override fun getActionType(): VortexMediaActionType =
        if (unifiedAd?.isAppAd == true) VortexMediaActionType.ACTION_DOWNLOAD else VortexMediaActionType.ACTION_INFO

    /**
     * For example, pattern 3 maps to TYPE_GROUP_PICTURES, and an unknown pattern or no ad gives
     * TYPE_NORMAL.
     */
    override fun getDisplayType(): VortexMediaDisplayType = when (unifiedAd?.adPatternType) {
        4 -> VortexMediaDisplayType.TYPE_SMALL_PICTURE
        3 -> VortexMediaDisplayType.TYPE_GROUP_PICTURES
        2 -> VortexMediaDisplayType.TYPE_VIDEO
        1 -> VortexMediaDisplayType.TYPE_LARGE_PICTURE
        else -> VortexMediaDisplayType.TYPE_NORMAL
    }

    /**
     * super.destroy runs first. Dropping the ad makes the getters return defaults, and a second
     * call skips the ad's destroy because unifiedAd is then null.
     */
    override fun destroy() {
        super.destroy()
        unifiedAd?.destroy()
        unifiedAd = null
    }
}

/*
 * Loads a splash ad for a GroMore custom network slot through VortexSplashInstance and reports its
 * load, show, click, dismiss and bidding outcomes through the base loader's call methods. Control
 * runs from load through the request success listener to insertMediaActionListener, so the show,
 * click and close listeners are attached only after a successful request. splashInstance is the
 * shared state that isReadyCondition, showAd, receiveBidResult and onDestroy all read. onDestroy
 * clears it, after which those methods report not ready or do nothing. requestId and eCPM are set
 * during load and read again when the bid result arrives.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import cn.almenex.vortex.basic.config2.PlatformRegistry

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.splash.VortexSplashInstance
import com.media.vortex.basic.helper.loadBackgroundThreadFuture
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.helper.resource.MediaResource
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.media.vortex.gromore.GMPlatform

import cn.almenex.vortex.basic.util.DensityConverter

import java.util.concurrent.TimeUnit

/**
 * 聚合开屏广告(DT_B)自定义加载器
 */
class DTSplashB : MediationCustomSplashLoader() {

    /**
     * Used as the log tag in every log call here.
     */
    private val classTarget = DTSplashB::class.java.simpleName

    /**
     * Built on first access and then reused for every load on this loader instance; image sizes
     * are truncated to Int, and view sizes are passed as MediaResource returns them.
     */
    private val slotRequestParams by lazy {
        // 开屏广告请求参数
        SlotRequestParams().apply {
            // 视频静音播放
            videoMutePlay = true
            imageAcceptedWidth = MediaResource.imageWidth().toInt()
            imageAcceptedHeight = MediaResource.imageHeight().toInt()
            viewAcceptedWidth = MediaResource.viewWidth()
            viewAcceptedHeight = MediaResource.viewHeight()
        }
    }

    /**
     * Stays empty until load parses mediaExtra, and also if the vortex_request_id key is absent;
     * receiveBidResult sends this value to MediaBiddingPriceManager.
     */
    private var requestId: String = ""
    /**
     * Assigned only on a client-bidding success, so in other modes it stays 0 and appears that way
     * in the bid-result log.
     */
    private var eCPM: Int = 0

    // 聚合开屏广告对象
    private var splashInstance: VortexSplashInstance? = null

    /**
     * 客户端竞价
     */
    fun isClientBidding(): Boolean {
        // biddingType comes from the base loader; only the value 1 reports a price with the load
        // result.
        return biddingType == 1
    }

    override fun isReadyCondition(): AdIsReadyStatus {
        // The check runs as a background future and the caller waits at most 500 ms; a timeout or
        // any failure of the future lands in the catch and reports not ready.
        val future = loadBackgroundThreadFuture {
            MediaPrivateLogger.warn(classTarget, "ReadyCondition = ${splashInstance != null}, ${splashInstance?.mediaValidity}")
            // A null instance and a null or false mediaValidity both give AD_IS_NOT_READY.
            if (splashInstance?.mediaValidity == true) {
                AdIsReadyStatus.AD_IS_READY
            } else {
                AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            future.get(500L, TimeUnit.MILLISECONDS)
                ?: return AdIsReadyStatus.AD_IS_NOT_READY
        } catch (t: Throwable) {
            MediaPrivateLogger.warn(classTarget, "聚合开屏广告(DT_B)渲染异常: ${t.message}")
            MediaCommonHelper.handleException(t)
            AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * Each validation failure reports through callLoadFail and returns before any instance is
     * created; the Activity check and the platform check both use code 40003.
     */
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        // 参数异常
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.warn(classTarget, "聚合开屏广告(DT_B)请求失败: 参数错误")
            callLoadFail(40001, "聚合开屏广告(DT_B)请求失败: 参数错误")
            return
        }
        val adnNetworkSlotId = serviceConfig.adnNetworkSlotId
        // 代码位ID不合法
        if (adnNetworkSlotId.isNullOrEmpty() || adnNetworkSlotId == "null") {
            MediaPrivateLogger.warn(classTarget, "聚合开屏广告(DT_B)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合开屏广告(DT_B)失败: 代码位ID不合法")
            return
        }
        // Context参数异常
        if (context !is Activity) {
            MediaPrivateLogger.warn(classTarget, "聚合开屏广告(DT_B)请求失败: Context参数异常")
            callLoadFail(40003, "聚合开屏广告(DT_B)失败: Context参数异常")
            return
        }
        // 平台未初始化
        if ((PlatformRegistry.platforms["GM"] as GMPlatform?) == null) {
            MediaPrivateLogger.warn(classTarget, "聚合开屏广告(DT_B)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合开屏广告(DT_B)请求失败: 平台未初始化")
            return
        }
        // 解析请求ID及附加数据
        val expandData = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        // Missing keys become empty strings, so the log line and requestExtraData below never see
        // null.
        requestId = expandData["vortex_request_id"] as String? ?: ""
        val extraRequestData = expandData["vortex_request_extra_data"] as String? ?: ""
        MediaPrivateLogger.info(
            classTarget,
            "聚合开屏广告(DT_B)开始请求: " +
                    "NetworkId=${serviceConfig.adnNetworkName ?: ""}, " +
                    "SlotId=${adnNetworkSlotId}, " +
                    "VortexRequestId=${requestId}, " +
                    "VortexRequestExtraData=${extraRequestData}",
        )
        // 内容请求
        splashInstance = VortexSplashInstance(adnNetworkSlotId)
        // 内容请求失败回调
        splashInstance?.insertRequestFailedListener { code, message ->
            MediaPrivateLogger.warn(classTarget, "聚合开屏广告(DT_B)请求失败: Code=$code, Message=$message")
            callLoadFail(code, "聚合开屏广告(DT_B)请求失败: Code=$code, Message=$message")
        }
        // 内容请求成功回调
        splashInstance?.insertRequestSuccessListener {
            insertMediaActionListener()
            MediaPrivateLogger.info(classTarget, "聚合开屏广告(DT_B)请求成功: MediaId=${splashInstance?.mediaId}, Platform=${splashInstance?.platform}")
            if (isClientBidding()) {
                // With client bidding, an instance eCPM of 1500 is stored as 1500 and reported as
                // 1500.0; a null instance reports 0.0.
                eCPM = splashInstance?.eCPM ?: 0
                callLoadSuccess(eCPM.toDouble())
            } else {
                callLoadSuccess()
            }
        }
        // 进行加载
        splashInstance?.loadSplashMedia(
            ctx = context,
            slotRequestParams = slotRequestParams.apply {
                // The lazy params object is shared by every load on this loader, so
                // requestExtraData is set to the parsed value only when both the registry extra data
                // and the parsed value are non-empty; otherwise it is cleared for this load.
                requestExtraData = PlatformRegistry.requestExtraData
                    ?.takeIf { it.isNotEmpty() && extraRequestData.isNotEmpty() }
                    ?.let { extraRequestData } ?: ""
            },
        )
    }

    /** 添加聚合广告行为监听器 */
    private fun insertMediaActionListener() {
        // 添加广告曝光监听
        splashInstance?.insertMediaShowListener {
            MediaPrivateLogger.info(classTarget, "聚合开屏广告(DT_B)曝光: MediaId=${splashInstance?.mediaId}")
            // 曝光时将广告附加参数传递给SDK
            if (splashInstance?.mediaExtraParams != null) {
                setMediaExtraInfo(splashInstance?.mediaExtraParams)
            }
            callSplashAdShow()
        }
        // 添加广告点击监听
        splashInstance?.insertMediaClickListener {
            MediaPrivateLogger.info(classTarget, "聚合开屏广告(DT_B)点击: MediaId=${splashInstance?.mediaId}")
            callSplashAdClicked()
        }
        // 添加广告关闭监听
        splashInstance?.insertMediaCloseListener {
            MediaPrivateLogger.info(classTarget, "聚合开屏广告(DT_B)关闭: MediaId=${splashInstance?.mediaId}")
            callSplashAdDismiss()
        }
    }

    /** 广告销毁 */
    override fun onDestroy() {
        // After destroy, splashInstance is set to null, so later ready checks return not ready and
        // showAd does nothing.
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合开屏广告(DT_B)销毁: MediaId=${splashInstance?.mediaId}")
        splashInstance?.destroy()
        splashInstance = null
    }

    /**
     * 竞价结果通知
     *
     * @param win         当前广告是否胜出
     * @param winnerPrice 胜出价格
     * @param loseReason  竞败原因
     * @param extra       附加信息
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any?>?
    ) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        // The method does nothing beyond the super call if no instance exists, either because load
        // never succeeded in creating one or because onDestroy ran.
        splashInstance?.let { splashInstance ->
            MediaPrivateLogger.info(classTarget, "聚合开屏广告(DT_B)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=$eCPM, Extra=$extra, MediaId=${splashInstance.mediaId}")
            if (win) {
                // A win is forwarded only when mediaAd exists; the success data carries the
                // auction's winnerPrice and this loader's requestId.
                splashInstance.mediaAd?.let {
                    // 竞价成功数据
                    val biddingSuccessData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId)
                    // 是否包含竞价结果
                    biddingSuccessData.setIncludeBiddingResult(true)
                    it.onBiddingSuccess(biddingSuccessData)
                }
            } else {
                // 竞价失败数据
                MediaBiddingPriceManager.notifyOrQueue(requestId, splashInstance.mediaAd)
            }
        }
    }

    /** 广告展示 */
    override fun showAd(viewGroup: ViewGroup?) {
        // A null container is ignored, and show is dispatched through runMainThread because the
        // caller's thread is not known.
        viewGroup?.let {
            runMainThread { splashInstance?.show(it) }
        }
    }
}

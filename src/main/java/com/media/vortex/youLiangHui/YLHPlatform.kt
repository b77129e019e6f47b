/*
 * Starts this platform's SDK and routes ad requests to media classes by slot type. initialize
 * registers the app id without starting, then starts the SDK. It reports true or false only from
 * the start listener, so callers must wait for the callback rather than treat the SDK as ready
 * when initialize returns.
 */
package com.media.vortex.youLiangHui

import android.app.Application
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.result.MediaResult
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.qq.e.comm.managers.GDTAdSdk

/**
 * 优量汇平台，注册时的 Key 为 YLH
 */
class YLHPlatform(private val appId: String) : IPlatform {

    private val classTarget = YLHPlatform::class.java.simpleName

    override fun initialize(application: Application, callback: (Boolean) -> Unit) {
        GDTAdSdk.initWithoutStart(application, appId)
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                MediaPrivateLogger.info(classTarget, "优量汇初始化成功: AppId=$appId")
                callback(true)
            }

            // A start failure is logged with its message and reported as false, and no retry is
            // made here.
            override fun onStartFailed(e: Exception) {
                MediaPrivateLogger.warn(classTarget, "优量汇初始化失败: Message=${e.message}")
                callback(false)
            }
        })
    }

    override fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>) {
        val slotConfig = requestCallback.slotConfig
        val loaderParams = requestCallback.loaderParams
        // Four slot types are served here; any other, such as Splash, fails at once with code
        // 30008.
        when (slotConfig.slotType) {
            "Interstitial" -> YLHInterstitialMedia(slotConfig, loaderParams).loadAd(requestCallback)
            "RewardVideo" -> YLHRewardVideoMedia(slotConfig, loaderParams).loadAd(requestCallback)
            "ListFlow" -> YLHFlowMedia(slotConfig, loaderParams).requestAd(requestCallback)
            "DrawFeed" -> YLHDrawFeedMedia(slotConfig, loaderParams).requestAd(requestCallback)
            else -> requestCallback.callback(
                MediaResult(null, 30008, "优量汇暂不支持的广告类型: SlotType=${slotConfig.slotType}")
            )
        }
    }
}

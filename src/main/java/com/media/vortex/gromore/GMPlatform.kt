/*
 * GroMore platform adapter: initialize configures the SDK with the app ID and starts it, reporting
 * true or false through the callback from the SDK's start result. requestMedia creates a new
 * wrapper for each request, chosen by slot type, and starts its load with the same request
 * callback.
 */
package com.media.vortex.gromore

import android.app.Application
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.result.MediaResult
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * GroMore聚合平台，注册时的 Key 为 GM
 */
class GMPlatform(private val appId: String) : IPlatform {

    private val classTarget = GMPlatform::class.java.simpleName

    override fun initialize(application: Application, callback: (Boolean) -> Unit) {
        // init comes before start; the Boolean callback is invoked only from start's success or
        // fail callback.
        TTAdSdk.init(application, TTAdConfig.Builder().appId(appId).build())
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                MediaPrivateLogger.info(classTarget, "GroMore初始化成功: AppId=$appId")
                callback(true)
            }

            override fun fail(code: Int, msg: String?) {
                MediaPrivateLogger.warn(classTarget, "GroMore初始化失败: Code=$code, Message=$msg")
                callback(false)
            }
        })
    }

    override fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>) {
        // Only Splash, Interstitial and ListFlow are handled; any other type, such as RewardVideo,
        // fails at once with code 30008 without calling the SDK.
        when (requestCallback.slotConfig.slotType) {
            "Splash" -> GMSplashMedia(requestCallback.context, requestCallback.slotConfig, requestCallback.loaderParams)
                .requestMediaSplash(requestCallback)

            "Interstitial" -> GMInterstitialMedia(requestCallback.slotConfig, requestCallback.loaderParams)
                .loadAd(requestCallback)

            "ListFlow" -> GMFlowMedia(requestCallback.slotConfig, requestCallback.loaderParams)
                .requestAd(requestCallback)

            else -> requestCallback.callback(
                MediaResult(null, 30008, "GroMore暂不支持的广告类型: SlotType=${requestCallback.slotConfig.slotType}")
            )
        }
    }
}

/*
 * Connects the Baidu ad SDK to the IPlatform contract. initialize configures the SDK with the app
 * id and reports its init outcome as a Boolean. requestMedia sends each request, by slot type, to
 * a Splash, RewardVideo or ListFlow loader, and each loader answers through the request's own
 * callback.
 */
package com.media.vortex.baiQingTeng

import android.app.Application
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.result.MediaResult
import com.baidu.mobads.sdk.api.BDAdConfig
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * 百青藤平台，注册时的 Key 为 BQT
 */
class BQTPlatform(private val appId: String) : IPlatform {

    private val classTarget = BQTPlatform::class.java.simpleName

    override fun initialize(application: Application, callback: (Boolean) -> Unit) {
        // The caller's callback is invoked only from this listener: with true on success and false
        // on fail. If the SDK reports neither, the caller gets no answer.
        BDAdConfig.Builder().setAppsid(appId).setBDAdInitListener(object : BDAdConfig.BDAdInitListener {
            override fun success() {
                MediaPrivateLogger.info(classTarget, "百青藤初始化成功: AppId=$appId")
                callback(true)
            }

            override fun fail() {
                MediaPrivateLogger.warn(classTarget, "百青藤初始化失败: AppId=$appId")
                callback(false)
            }
        }).build(application).init()
    }

    override fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>) {
        // Matching is exact and case-sensitive. Any other slot type, an empty one included, is
        // answered at once with a null ad and code 30008. Only the Splash loader also takes the
        // request context.
        when (requestCallback.slotConfig.slotType) {
            "Splash" -> BQTSplashMedia(requestCallback.context, requestCallback.slotConfig, requestCallback.loaderParams)
                .loadAd(requestCallback)

            "RewardVideo" -> BQTRewardVideoMedia(requestCallback.slotConfig, requestCallback.loaderParams)
                .requestAd(requestCallback)

            "ListFlow" -> BQTFlowMedia(requestCallback.slotConfig, requestCallback.loaderParams)
                .requestAd(requestCallback)

            else -> requestCallback.callback(
                MediaResult(null, 30008, "百青藤暂不支持的广告类型: SlotType=${requestCallback.slotConfig.slotType}")
            )
        }
    }
}

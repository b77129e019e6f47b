/*
 * Connects one ad platform to the dispatcher. initialize starts the SDK with the app id and
 * reports whether that worked. requestMedia picks a media class by the slot's type and hands it
 * the request callback.
 */
package com.media.vortex.kuaiShou

import android.app.Application
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.result.MediaResult
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * 快手联盟平台，注册时的 Key 为 KS
 */
class KSPlatform(private val appId: String) : IPlatform {

    private val classTarget = KSPlatform::class.java.simpleName

    override fun initialize(application: Application, callback: (Boolean) -> Unit) {
        // init returns its outcome directly, so the callback runs before initialize returns.
        val success = KsAdSDK.init(application, SdkConfig.Builder().appId(appId).build())
        MediaPrivateLogger.info(classTarget, "快手联盟初始化完成: AppId=$appId, Success=$success")
        callback(success)
    }

    override fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>) {
        val slotConfig = requestCallback.slotConfig
        val loaderParams = requestCallback.loaderParams
        // Any slot type other than Interstitial, ListFlow or DrawFeed fails at once with code
        // 30008, and no media object is made.
        when (slotConfig.slotType) {
            "Interstitial" -> KSInterstitialMedia(slotConfig, loaderParams).requestAd(requestCallback)
            "ListFlow" -> KSFlowMedia(slotConfig, loaderParams).requestAd(requestCallback)
            "DrawFeed" -> KSDrawFeedMedia(slotConfig, loaderParams).load(requestCallback)
            else -> requestCallback.callback(
                MediaResult(null, 30008, "快手联盟暂不支持的广告类型: SlotType=${slotConfig.slotType}")
            )
        }
    }
}

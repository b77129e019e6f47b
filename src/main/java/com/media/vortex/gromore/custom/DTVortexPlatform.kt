/*
 * Registers this network with GroMore as a custom ADN. Initialisation only logs the app id from
 * the config and reports success straight away, without using the context or local extras.
 */
package com.media.vortex.gromore.custom

import android.content.Context

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * 联盟的平台接入聚合
 */
class DTVortexPlatform : MediationCustomInitLoader() {

    /**
     * 类标签
     */
    private val classTarget = DTVortexPlatform::class.java.simpleName

    /**
     * A fixed version string is reported to GroMore whatever SDK is in use.
     */
    override fun getNetworkSdkVersion(): String {
        return "1.0.0"
    }

    override fun initializeADN(
        context: Context?,
        config: MediationCustomInitConfig?,
        localExtra: MutableMap<String, Any>?
    ) {
        // 日志记录
        MediaPrivateLogger.info(classTarget,
            "初始化点推模板ADN: PlatformAppId=${config?.getAppId()}")

        // 初始化回调
        callInitSuccess()
    }
}

/*
 * Acts as a custom mediation init loader that logs the configured app id and then reports
 * initialization success straight away, without any further setup.
 */
package com.youth.media.gromore.custom.dt

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.media.vortex.basic.private_.MediaPrivateLogger

class DTMobPlatform : MediationCustomInitLoader() {

    private val classTarget: String = DTMobPlatform::class.java.simpleName
    override fun getNetworkSdkVersion(): String {
        return "1.0.0"
    }

    override fun initializeADN(
        context: Context?,
        config: MediationCustomInitConfig?,
        localExtra: Map<String, Any>?
    ) {
        // A null config makes the safe call log the text "null" rather than throw.
        MediaPrivateLogger.debug(classTarget, "初始化点推模板ADN: PlatformAppId=${config?.appId}")
        // Success is signalled unconditionally, even when context or config is null.
        callInitSuccess()
    }
}

package com.talrovan.reader.app

import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.ishumei.smantifraud.SmAntiFraud
import com.talrovan.reader.helper.riskcheck.DeviceRiskReportScheduler
import com.torbebex.basic.BasicApplication

/**
 * Main-process SDK setup, run once the user has consented (CommonParamsUtil.category == 1): at
 * start by ZnApplication, or by the splash right after the consent is given.
 */
object LauncherHelper {
    const val classTarget = "LauncherHelper"

    /** True once the anti-fraud SDK is set up, so its device id can be read. */
    @Volatile
    var initialedSM = false
        private set

    fun initialMainProcess() {
        SmAntiFraud.create(BasicApplication.application)
        initialedSM = true
        DeviceRiskReportScheduler.onSmIdAvailable(SmAntiFraud.getDeviceId())
        DeviceRiskReportScheduler.onAppReady()
        initialYouthMobMedia()
    }

    /** Hands the ad SDKs' events on to the app's reporting. */
    fun initialYouthMobMedia() {
        PlatformRegistry.eventCallback = LauncherHelperVortexEventCallback()
    }
}

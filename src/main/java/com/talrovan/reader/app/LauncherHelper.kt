package com.talrovan.reader.app

import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.ishumei.smantifraud.SmAntiFraud
import com.media.vortex.baiQingTeng.BQTPlatform
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.hub.MediaVortex
import com.media.vortex.kuaiShou.KSPlatform
import com.media.vortex.youLiangHui.YLHPlatform
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.model.MediaPlatformConfig
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.talrovan.reader.helper.riskcheck.DeviceRiskReportScheduler
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import io.reactivex.rxkotlin.subscribeBy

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

    /** Waiting for the ad configuration while it loads; null once it has been loaded or has failed. */
    private var mediaConfigWaiting: MutableList<() -> Unit>? = null

    fun initialMainProcess() {
        SmAntiFraud.create(BasicApplication.application)
        initialedSM = true
        DeviceRiskReportScheduler.onSmIdAvailable(SmAntiFraud.getDeviceId())
        DeviceRiskReportScheduler.onAppReady()
        initialYouthMobMedia()
    }

    /**
     * Hands the ad SDKs' events on to the app's reporting and loads the ad configuration from the
     * server: registers each platform with its app id, fills the positions, sets the module config.
     */
    fun initialYouthMobMedia() {
        PlatformRegistry.eventCallback = LauncherHelperVortexEventCallback()
        if (mediaConfigWaiting == null) mediaConfigWaiting = mutableListOf()
        ApiService.requestService.requestMediaConfig()
            .compose(SchedulerHelper.schedulerHelper<BasicResultV5<MediaPlatformConfig>>())
            .subscribeBy(onNext = {
                if (it.checkResultAvailable()) it.data?.let(::insertMediaConfig)
                mediaConfigLoaded()
            }, onError = { mediaConfigLoaded() })
    }

    private fun insertMediaConfig(config: MediaPlatformConfig) {
        config.positions.forEach { PlatformRegistry.positions[it.positionId] = it }
        config.moduleMediaConfig?.let { ModuleMediaConfigHelper.config = it }
        config.platforms.forEach { (name, appId) ->
            when (name) {
                "GM" -> GMPlatform(appId)
                "YLH" -> YLHPlatform(appId)
                "KS" -> KSPlatform(appId)
                "BQT" -> BQTPlatform(appId)
                else -> null
            }?.let { MediaVortex.insertPlatform(name, it) }
        }
    }

    /** The ad hub refuses requests while its platforms initialise, so those waiting wait for that too. */
    private fun mediaConfigLoaded() = MediaVortex.awaitInitialized {
        val waiting = mediaConfigWaiting
        mediaConfigWaiting = null
        waiting?.forEach { it() }
    }

    /** Runs [callback] once the ad configuration has been loaded or has failed (at once if it has). */
    fun awaitMediaConfig(callback: () -> Unit) {
        mediaConfigWaiting?.add(callback) ?: callback()
    }
}

/*
 * Shared reporting helpers: trackEvent sends a track_-prefixed event built from slot and loader
 * params, and handleException both logs the full stack trace and reports the error.
 */
package com.media.vortex.basic.helper.common

import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.report.MediaEventReporter
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * 聚合广告通用处理：渠道埋点及异常记录
 */
object MediaCommonHelper {

    private const val TAG = "MediaCommonHelper"

    /**
     * 渠道埋点，每次广告行为都会上报（事件名为 track_ 加行为）
     */
    fun trackEvent(operationType: String, slotConfig: MediaSlotConfig, loadParams: MediaLoaderParams) {
        MediaEventReporter.send("track_$operationType", MediaEventReporter.slotParams(slotConfig, loadParams))
    }

    /**
     * 记录并上报异常
     */
    fun handleException(throwable: Throwable) {
        MediaPrivateLogger.error(TAG, "聚合广告异常: ${throwable.stackTraceToString()}")
        // Reported with code -1 and the short toString text, while the log above keeps the full
        // trace.
        MediaEventReporter.report(-1, throwable.toString())
    }
}

/*
 * Sends an exposure event that carries only the slot's fields, without request parameters.
 */
package cn.almenex.vortex.basic.report

import com.media.vortex.basic.bean.MediaSlotConfig

/**
 * 上报广告曝光
 */
object MediaExposureReporter {

    fun report(slotConfig: MediaSlotConfig) {
        MediaEventReporter.send("exposure", MediaEventReporter.slotParams(slotConfig, null))
    }
}

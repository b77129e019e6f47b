/*
 * Reports a feed ad event through MediaEventReporter as an improve event. It uses the promotion
 * parameters parsed by the loaded instance when that instance provides them.
 */
package net.ralterio.kit.mob.extension

import cn.almenex.vortex.basic.improve.ImproveAdHost
import cn.almenex.vortex.basic.report.MediaEventReporter
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.hub.type.flow.VortexFlowMedia

/**
 * 上报信息流广告行为（例如 show、click）：以 improve 事件交给应用的事件回调，action_data 为广告解析出的推广信息，
 * 未解析时取广告自身的价格、平台及应用名称
 */
fun VortexFlowMedia.reportMediaEvent(action: String, scene: String = "task") {
    // The fallback tags slotType as ListFlow and turns a null app name into an empty string.
    val improveParams = (loadMediaInstance() as? ImproveAdHost)?.improveParams ?: VortexImproveParams().also {
        it.slotPrice = ecpm
        it.slotPlatform = platform
        it.slotType = "ListFlow"
        it.appName = appName ?: ""
    }
    MediaEventReporter.send(
        "improve", hashMapOf("action_type" to action, "action_data" to improveParams, "scene" to scene)
    )
}

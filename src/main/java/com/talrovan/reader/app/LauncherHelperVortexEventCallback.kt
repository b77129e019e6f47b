/*
 * Forwards events from the Vortex ad SDK to event reporting, and it only acts on events named
 * "improve". For those events it reads the action name and VortexImproveParams from the params
 * map, builds a media extra from five of their fields, serializes it to JSON and passes it to
 * ReportManager.reportEvent. A wrong type in the map or any error thrown while reporting is caught
 * and dropped, so a malformed event reports nothing.
 */
package com.talrovan.reader.app

import com.torbebex.reader.manager.report.ReportManager
import com.mitabex.basic.util.toJsonOrEmpty
import com.media.vortex.basic.bridge.callback.IVortexEventCallback
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import net.ralterio.kit.mob.extension.buildYouthMediaExtra

/**
 * Vortex 广告 SDK 的事件回调：将 improve 事件转发给埋点上报。
 * 由 [LauncherHelper.initialYouthMobMedia] 使用。
 */
class LauncherHelperVortexEventCallback : IVortexEventCallback {
    override fun handleEvent(event: String, params: HashMap<String, Any>) {
        if (event == "improve") {
            try {
                val action = params["action_type"] as String?
                val improveParams = params["action_data"] as VortexImproveParams?
                if (!action.isNullOrEmpty() && improveParams != null) {
                    val mediaExtra = buildYouthMediaExtra(
                        improveParams.slotPrice, improveParams.slotPlatform,
                        improveParams.appName, improveParams.appPackage, improveParams.actionType
                    )
                    val paramsString = mediaExtra.toJsonOrEmpty
                    ReportManager.reportEvent(action, paramsString)
                }
            } catch (e: Throwable) {
                // ignore
            }
        }
    }
}

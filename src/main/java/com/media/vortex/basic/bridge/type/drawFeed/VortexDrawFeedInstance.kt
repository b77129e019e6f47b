/*
 * Draw feed instance whose only addition to VortexMediaInstance is a kept entry point that passes
 * the activity and request parameters straight to the inherited loadMedia.
 */
package com.media.vortex.basic.bridge.type.drawFeed

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.VortexMediaInstance

/**
 * Draw信息流广告实例
 */
class VortexDrawFeedInstance(positionId: String) : VortexMediaInstance(positionId) {

    @Keep
    fun loadDrawFeedMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(activity, slotRequestParams)
    }
}

/*
 * Feed-ad instance adding one kept entry point, loadFlowMedia, which hands the activity and slot
 * request parameters unchanged to the inherited loadMedia.
 */
package com.media.vortex.basic.bridge.type.flow

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.VortexMediaInstance

/**
 * 信息流广告实例
 */
class VortexFlowInstance(positionId: String) : VortexMediaInstance(positionId) {

    @Keep
    fun loadFlowMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(activity, slotRequestParams)
    }
}

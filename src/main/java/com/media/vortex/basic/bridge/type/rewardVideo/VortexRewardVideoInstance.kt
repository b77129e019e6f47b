/*
 * Reward video instance whose loadRewardVideoMedia is a kept alias for the inherited loadMedia,
 * forwarding the activity and request parameters without changes.
 */
package com.media.vortex.basic.bridge.type.rewardVideo

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.VortexMediaInstance

/**
 * 激励视频广告实例
 */
class VortexRewardVideoInstance(positionId: String) : VortexMediaInstance(positionId) {

    @Keep
    fun loadRewardVideoMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(activity, slotRequestParams)
    }
}

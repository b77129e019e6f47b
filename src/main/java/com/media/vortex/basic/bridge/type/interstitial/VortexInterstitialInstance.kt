package com.media.vortex.basic.bridge.type.interstitial

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.VortexMediaInstance

class VortexInterstitialInstance(positionId: String) : VortexMediaInstance(positionId) {

    @Keep
    fun loadInterstitialMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(activity, slotRequestParams)
    }
}

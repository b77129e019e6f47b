// Stand-in for com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams: what the drama player plays and whom it tells.
package com.bytedance.sdk.djx.params

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama

class DJXWidgetDramaDetailParams(val drama: DJXDrama, val enterFrom: DJXDramaEnterFrom) {

    enum class DJXDramaEnterFrom { DEFAULT, DRAMA_HISTORY }

    /** Episodes 1..freeSet play without unlocking. */
    var freeSet: Int = 0

    /** Episodes opened by one unlock. */
    var lockSet: Int = 1

    var listener: IDJXDramaListener? = null

    var unlockListener: IDJXDramaUnlockListener? = null
}

/*
 * Abstract interstitial proxy that requires subclasses to expose an instance ID, a validity flag
 * and an integer eCPM.
 */
package com.media.vortex.basic.bridge.type.interstitial

import com.media.vortex.basic.bridge.type.VortexMediaProxy

/**
 * 插屏广告位实例的基类：实例标识、广告有效性及价格由实例提供
 */
abstract class VortexInterstitialProxy(positionId: String) : VortexMediaProxy(positionId) {

    abstract val instanceId: String

    abstract val mediaValidity: Boolean

    abstract val eCPM: Int
}

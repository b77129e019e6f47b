package com.media.vortex.basic.bridge.preload

import com.media.vortex.basic.bridge.type.VortexMediaProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * 预加载的广告位实例：按广告位ID及广告类型保存，取出时仅返回仍有效的实例
 */
object VortexMediaPreloadManager {

    private val cachedInstances = ConcurrentHashMap<String, VortexMediaProxy>()

    fun putCached(positionId: String, mediaType: String, instance: VortexMediaProxy) {
        cachedInstances["$mediaType:$positionId"] = instance
    }

    fun getCached(positionId: String, mediaType: String): VortexMediaProxy? =
        cachedInstances.remove("$mediaType:$positionId")?.takeIf { it.isMediaValid() }
}

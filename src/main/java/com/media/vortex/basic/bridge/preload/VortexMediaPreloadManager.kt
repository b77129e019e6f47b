/*
 * Stores proxies under a "type:positionId" key. getCached removes the entry whatever its state and
 * returns it only if it is still valid, so a stale one is discarded.
 */
package com.media.vortex.basic.bridge.preload

import com.media.vortex.basic.bridge.type.VortexMediaProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * 预加载的广告位实例：按广告位ID及广告类型保存，取出时仅返回仍有效的实例（本程序中没有预加载，取出总为空）
 */
object VortexMediaPreloadManager {

    private val cachedInstances = ConcurrentHashMap<String, VortexMediaProxy>()

    fun getCached(positionId: String, mediaType: String): VortexMediaProxy? =
        cachedInstances.remove("$mediaType:$positionId")?.takeIf { it.isMediaValid() }
}

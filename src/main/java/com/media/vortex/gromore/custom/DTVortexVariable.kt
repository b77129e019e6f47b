/*
 * Records the last request time per network and slot in memory; keys join both IDs with an
 * underscore, and a null ID becomes the text null, as in null_123.
 */
package com.media.vortex.gromore.custom

import java.util.concurrent.ConcurrentHashMap

/**
 * 自定义ADN代码位最近一次的请求时间，用于限制请求间隔
 */
object DTVortexVariable {

    private val slotRequestTimes = ConcurrentHashMap<String, Long>()

    /** 最近一次请求时间（毫秒），未请求过时为0 */
    fun loadSlotRequestTime(networkId: String?, slotId: String?): Long = slotRequestTimes["${networkId}_$slotId"] ?: 0L

    fun insertSlotRequestTime(networkId: String?, slotId: String?) {
        slotRequestTimes["${networkId}_$slotId"] = System.currentTimeMillis()
    }
}

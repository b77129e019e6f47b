/*
 * Tracks consecutive request failures per slot key in memory; a success clears the record, and a
 * slot is limited only while its count meets a positive limit and the last failure is within
 * requestInterval seconds.
 */
package com.media.vortex.basic.dispatcher.manager

import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.media.vortex.basic.bean.MediaPositionConfig
import com.media.vortex.basic.bean.MediaSlotConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * 代码位请求限制：连续失败达到广告位配置的次数后，在请求间隔内不再请求该代码位
 */
object MediaSlotRequestManager {

    private class FailedRecord(val count: Int, val time: Long)

    private val failedRecords = ConcurrentHashMap<String, FailedRecord>()

    fun onRequestFailed(slotKey: String) {
        failedRecords.compute(slotKey) { _, old -> FailedRecord((old?.count ?: 0) + 1, System.currentTimeMillis()) }
    }

    fun onRequestSuccess(slotKey: String) {
        failedRecords.remove(slotKey)
    }

    fun isRequestLimited(slotConfig: MediaSlotConfig, positionConfig: MediaPositionConfig): Boolean {
        val record = failedRecords[slotConfig.key] ?: return false
        // With a limit of 3 and an interval of 30, the third failure blocks the slot for 30
        // seconds from that failure; a limit of 0 never blocks.
        return positionConfig.slotRequestFailedLimit > 0 && record.count >= positionConfig.slotRequestFailedLimit &&
                System.currentTimeMillis() - record.time < PlatformRegistry.requestInterval * 1000L
    }
}

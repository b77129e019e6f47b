/*
 * Times one slot request and reports its outcome to MediaSlotRequestManager under the slot's key.
 * Call insertSlotRequestTime first, then one of the two outcome methods, which set the duration
 * and notify the manager.
 */
package com.media.vortex.basic.bean.log

import android.os.SystemClock
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.dispatcher.manager.MediaSlotRequestManager
import java.util.UUID

/**
 * 代码位请求日志，记录一次代码位请求的耗时与结果，并更新代码位连续失败次数
 */
class MediaSlotLog(
    private val slotConfig: MediaSlotConfig,
    val loaderParams: MediaLoaderParams,
    val positionRequestId: String
) {

    /** 本次代码位请求的唯一标识 */
    val slotRequestId: String = UUID.randomUUID().toString()

    /**
     * Stays -1 until insertSlotRequestTime runs. An outcome recorded before that measures its
     * duration from -1.
     */
    private var requestTime = -1L

    /** 请求耗时（毫秒），未响应时为-1 */
    var duration = -1L
        private set

    var errorCode = 0
        private set

    var errorMessage: String? = null
        private set

    fun insertSlotRequestTime() {
        requestTime = SystemClock.elapsedRealtime()
    }

    fun insertSlotRequestFailed(code: Int, message: String?) {
        errorCode = code
        errorMessage = message
        duration = SystemClock.elapsedRealtime() - requestTime
        // The manager is notified by slot key, not by request id, so its count covers every
        // request made for the same slot.
        MediaSlotRequestManager.onRequestFailed(slotConfig.key)
    }

    fun insertSlotRequestSuccess() {
        duration = SystemClock.elapsedRealtime() - requestTime
        MediaSlotRequestManager.onRequestSuccess(slotConfig.key)
    }
}

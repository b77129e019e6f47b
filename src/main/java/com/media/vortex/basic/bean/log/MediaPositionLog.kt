/*
 * Records one position request. A random request id and a start time are taken when the object is
 * built. handleRequestFailed or handleRequestSuccess then writes the outcome, and each stamps a
 * result code and the time elapsed since construction. The remaining public fields are set freely
 * by other code.
 */
package com.media.vortex.basic.bean.log

import android.os.SystemClock
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import com.media.vortex.basic.bean.MediaSlotConfig
import java.util.UUID

/**
 * 广告位请求日志，记录一次广告位请求的过程与结果
 */
class MediaPositionLog(val positionId: String) {

    /** 本次广告位请求的唯一标识 */
    val requestId: String = UUID.randomUUID().toString()

    /**
     * elapsedRealtime keeps the measured duration unaffected by wall-clock changes.
     */
    private val requestTime = SystemClock.elapsedRealtime()

    /** 请求耗时（毫秒），未响应时为-1 */
    var duration = -1L
        private set

    /** 结果：0 失败，1 成功，-1 未响应 */
    var result = -1
        private set

    var errorCode = 0
        private set

    var errorMessage: String? = null
        private set

    /** 成交的代码位Key及流量策略 */
    var slotKey: String? = null
        private set

    var tacticsId: String? = null
        private set

    /** 成交的广告是否来自缓存 */
    var responseFromCache = 0

    /** 动态流量状态 */
    var dynamicState = 0
    var dynamicStartIndex = -1
    var dynamicInitialState = 0
    var dynamicResultIndex = -1

    fun handleRequestFailed(code: Int, message: String?) {
        result = 0
        errorCode = code
        errorMessage = message
        duration = SystemClock.elapsedRealtime() - requestTime
    }

    fun handleRequestSuccess(slotConfig: MediaSlotConfig?, loaderParams: MediaLoaderParams) {
        result = 1
        // slotKey stays null when no slot config is passed. tacticsId always comes from the loader
        // params.
        slotKey = slotConfig?.key
        tacticsId = loaderParams.tacticsId
        duration = SystemClock.elapsedRealtime() - requestTime
    }
}

/*
 * Builds event maps for ad events, errors, rewards, closes, media parameters and position logs,
 * and hands each map to send. Slot events share the fields from slotParams, and error, reward and
 * close add their own keys on top. send logs every event and forwards it to the app's callback in
 * PlatformRegistry; when no callback is set, the event is only logged.
 */
package cn.almenex.vortex.basic.report

import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.log.MediaPositionLog
import com.media.vortex.basic.private_.MediaPrivateLogger

/**
 * 聚合广告事件上报：事件交给应用注册的 PlatformRegistry.eventCallback
 */
object MediaEventReporter {

    private const val TAG = "MediaEventReporter"

    /**
     * 上报SDK错误，例如广告位ID不合法
     */
    fun report(code: Int, message: String) {
        // SDK-level errors carry no slot fields, only the code and the message.
        send("error", hashMapOf("error_code" to code, "error_message" to message))
    }

    /**
     * 上报广告事件，例如 show、click、close
     */
    fun report(reportType: String, slotConfig: MediaSlotConfig, loadParams: MediaLoaderParams) {
        send(reportType, slotParams(slotConfig, loadParams))
    }

    /**
     * 上报代码位请求错误
     */
    fun reportError(slotConfig: MediaSlotConfig, loadParams: MediaLoaderParams, code: Int, message: String) {
        send("error", slotParams(slotConfig, loadParams).apply {
            put("error_code", code)
            put("error_message", message)
        })
    }

    /**
     * 上报激励视频奖励结果
     */
    fun reportReward(rewardVerify: Boolean, slotConfig: MediaSlotConfig, loadParams: MediaLoaderParams) {
        // Same payload shape as reportClose; only the event name differs.
        send("reward", slotParams(slotConfig, loadParams).apply { put("reward_verify", rewardVerify) })
    }

    /**
     * 上报激励视频关闭，附带是否已获得奖励
     */
    fun reportClose(rewardVerify: Boolean, slotConfig: MediaSlotConfig, loadParams: MediaLoaderParams) {
        send("close", slotParams(slotConfig, loadParams).apply { put("reward_verify", rewardVerify) })
    }

    /**
     * 上报广告解析出的素材参数
     */
    fun reportMediaParams(mediaParams: Map<String, Any>) {
        // Copies the map, so later puts, or changes made by the callback, do not touch the
        // caller's map.
        send("media_params", HashMap(mediaParams))
    }

    /**
     * 上报广告位请求日志
     */
    fun reportPositionLog(positionLog: MediaPositionLog) {
        // A null slot key becomes an empty string; the other fields are passed as the log holds
        // them.
        send(
            "position", hashMapOf(
                "position_id" to positionLog.positionId,
                "request_id" to positionLog.requestId,
                "result" to positionLog.result,
                "error_code" to positionLog.errorCode,
                "slot_key" to (positionLog.slotKey ?: ""),
                "duration" to positionLog.duration,
                "from_cache" to positionLog.responseFromCache
            )
        )
    }

    /**
     * Exposure passes null loadParams, so its map has only the five slot fields and lacks the
     * position, tactics and request ids.
     */
    internal fun slotParams(slotConfig: MediaSlotConfig, loadParams: MediaLoaderParams?): HashMap<String, Any> {
        val params = hashMapOf<String, Any>(
            "slot_key" to slotConfig.key,
            "slot_id" to slotConfig.slotId,
            "slot_type" to slotConfig.slotType,
            "slot_platform" to slotConfig.slotPlatform,
            "slot_price" to slotConfig.price
        )
        loadParams?.let {
            params["position_id"] = it.positionId
            params["tactics_type"] = it.tacticsType
            params["request_id"] = it.requestId
        }
        return params
    }

    internal fun send(event: String, params: HashMap<String, Any>) {
        MediaPrivateLogger.debug(TAG, "上报事件: Event=$event, Params=$params")
        // Looked up on every send, so a callback that is set or cleared later takes effect for the
        // next event.
        PlatformRegistry.eventCallback?.handleEvent(event, params)
    }
}

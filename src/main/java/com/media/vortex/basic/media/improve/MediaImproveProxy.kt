/*
 * Base for ads that take part in promotion: it keeps the promotion config, reward, callback and
 * parsed params set through ImproveAdHost, and turns promotion actions into events sent both to
 * the callback and to MediaEventReporter. Parse results go to the callback only. The config is
 * never null, because setting null falls back to a fresh VortexImproveConfig.
 */
package com.media.vortex.basic.media.improve

import cn.almenex.vortex.basic.improve.ImproveAdHost
import cn.almenex.vortex.basic.report.MediaEventReporter
import com.media.vortex.basic.bridge.improve.VortexImproveConfig
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.bridge.improve.VortexImproveReward

/**
 * 支持推广的广告代理：保存推广配置，并把推广事件交给推广回调
 */
abstract class MediaImproveProxy(
    private val improveMediaId: String,
    mediaType: String
) : ImproveAdHost {

    /**
     * 推广过程中持有资源的辅助对象，销毁广告时释放
     */
    fun interface ImproveHelper {
        fun release()
    }

    var improveHelper: ImproveHelper? = null

    /**
     * 是否已上报竞价结果，竞胜或竞败只上报一次
     */
    var hasDeliverBiddingResult = false

    private var config = VortexImproveConfig()

    private var reward: VortexImproveReward? = null

    private var callback: ((HashMap<String, Any>) -> Unit)? = null

    private var params: VortexImproveParams? = null

    override fun setImproveConfig(config: VortexImproveConfig?) {
        this.config = config ?: VortexImproveConfig()
    }

    override fun getImproveConfig(): VortexImproveConfig = config

    override fun setImproveReward(reward: VortexImproveReward?) {
        this.reward = reward
    }

    override fun setImproveCallback(callback: ((HashMap<String, Any>) -> Unit)?) {
        this.callback = callback
    }

    override fun getImproveCallback(): ((HashMap<String, Any>) -> Unit)? = callback

    /**
     * 保存广告解析出的推广信息
     */
    fun setImproveParams(params: VortexImproveParams?) {
        this.params = params
    }

    override fun getImproveParams(): VortexImproveParams? = params

    /**
     * 推广事件：action_type 为行为，action_data 为解析出的推广信息；交给推广回调，并以 improve 事件上报给应用
     */
    fun dispatchImproveEvent(mediaType: String, action: String) {
        // media_id comes from the constructor, media_type and action_type from the arguments.
        val event = hashMapOf<String, Any>("media_id" to improveMediaId, "media_type" to mediaType, "action_type" to action)
        // action_data is present only after setImproveParams stored non-null params.
        params?.let { event["action_data"] = it }
        // The callback runs before the report, and the report is sent even when no callback is
        // set.
        callback?.invoke(event)
        MediaEventReporter.send("improve", event)
    }

    /**
     * 广告解析结果（parse_result，成功时 parse_params 为推广信息）交给推广回调
     */
    fun notifyParseResult(result: HashMap<String, Any>) {
        callback?.invoke(result)
    }
}

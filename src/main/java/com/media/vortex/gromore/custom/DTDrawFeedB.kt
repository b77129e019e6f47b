/*
 * Adapts the mediation SDK's custom Draw-feed loader to a VortexDrawFeedInstance. load checks its
 * inputs in order and reports each problem through callLoadFail with its own code. It then builds
 * a new instance, registers failure and success listeners, and starts the load with a shared
 * parameter object. A success yields a DTDrawFeedTemplate only for template ads. onDestroy
 * releases the instance.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context

import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.bridge.type.drawFeed.VortexDrawFeedInstance
import com.media.vortex.basic.private_.MediaPrivateLogger

class DTDrawFeedB: MediationCustomDrawLoader() {

    private val classTarget: String = "DTFlowB"

    private var drawFeedInstance: VortexDrawFeedInstance? = null

    /**
     * Built once per loader and reused by every load call, which overwrites its size and
     * extra-data fields each time; muted video playback is set only here.
     */
    private val slotRequestParams: SlotRequestParams by lazy {
        SlotRequestParams().apply {
            videoMutePlay = true
        }
    }

    /**
     * The success listener reads this field when it runs, not when load starts.
     */
    private var requestId: String = ""

    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget,"聚合Draw信息流广告(DT_B)销毁: MediaId=${drawFeedInstance?.mediaId}")
        drawFeedInstance?.destroy()
        // Clearing the field makes the drawFeedInstance?.let calls in any later callback do
        // nothing.
        drawFeedInstance = null
    }

    override fun load(context: Context?, slot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        if(null == context || null == slot || null == serviceConfig) {
            MediaPrivateLogger.error(classTarget,"聚合Draw信息流广告(DT_B)请求失败: 参数错误")
            callLoadFail(40001,"聚合Draw信息流广告(DT_B)请求失败: 参数错误")
            return
        }
        val slotId: String? = serviceConfig.getADNNetworkSlotId()
        // The literal text "null" is rejected like an empty id, since a missing value can arrive
        // as that string.
        if (null == slotId || slotId.isEmpty() || slotId == "null") {
            MediaPrivateLogger.error(classTarget,"聚合Draw信息流广告(DT_B)请求失败: 代码位ID不合法")
            callLoadFail(40002,"聚合Draw信息流广告(DT_B)失败: 代码位ID不合法")
            return
        }
        // An Activity is required because both loadDrawFeedMedia and DTDrawFeedTemplate take one;
        // after this check, context is smart-cast to Activity.
        if(context !is Activity) {
            MediaPrivateLogger.error(classTarget,"聚合Draw信息流广告(DT_B)请求失败: Context参数异常")
            callLoadFail(40003,"聚合Draw信息流广告(DT_B)失败: Context参数异常")
            return
        }
        if(PlatformRegistry.platforms.get("GM")==null) {
            MediaPrivateLogger.error(classTarget,"聚合Draw信息流广告(DT_B)请求失败: 平台未初始化")
            callLoadFail(40003,"聚合Draw信息流广告(DT_B)请求失败: 平台未初始化")
            return
        }

        val adnNetworkName: String = serviceConfig.getADNNetworkName() ?:""
        var extraData: String = ""
        // The request id and extra data come from the slot's media extra, and a missing key
        // becomes an empty string.
        val dataPrivate: MutableMap<String, Any> = DensityConverter.parseMediaExtra(slot.getMediaExtra())
        requestId = dataPrivate["vortex_request_id"] as String? ?: ""
        extraData = dataPrivate["vortex_request_extra_data"] as String? ?: ""

        MediaPrivateLogger.info(classTarget,"聚合Draw信息流广告(DT_B)开始请求: " +
                "NetworkId=${adnNetworkName}, " +
                "SlotId=${slotId}"
        )

        drawFeedInstance = VortexDrawFeedInstance(slotId)
        drawFeedInstance?.insertRequestFailedListener { code, message ->
            MediaPrivateLogger.error(classTarget,"聚合Draw信息流广告(DT_B)请求失败: Code=${code}, Message=${message}")
            callLoadFail(code,"聚合Draw信息流广告(DT_B)请求失败: Code=${code}, Message=${message}")
        }
        drawFeedInstance?.insertRequestSuccessListener {
            MediaPrivateLogger.info(classTarget,"聚合Draw信息流广告(DT_B)请求成功: " +
                    "MediaId=${drawFeedInstance?.mediaId}, " +
                    "Platform=${drawFeedInstance?.platform}"
            )
            drawFeedInstance?.let {
                // Only TYPE_TEMPLATE succeeds, with a one-element list; every other read type
                // fails with code 40005.
                when(it.mediaReadType) {
                    VortexMediaReadType.TYPE_TEMPLATE -> {
                        callLoadSuccess(listOf(
                            DTDrawFeedTemplate(
                                requestActivity = context,
                                drawFeedInstance = it,
                                requestId = requestId,
                            ),
                        ))
                    }
                    // Only template ads are supported; anything else is rejected
                    else -> {
                        callLoadFail(40005,"聚合Draw信息流广告(DT_B)暂不支持自渲染")
                    }
                }
                // This makes the let block return Unit whichever when branch ran.
                Unit
            }
        }
        drawFeedInstance?.let {
            it.loadDrawFeedMedia(
                activity = context,
                slotRequestParams = slotRequestParams.apply {
                    imageAcceptedWidth = slot.getImgAcceptedWidth()
                    imageAcceptedHeight = slot.getImgAcceptedHeight()
                    viewAcceptedWidth = slot.getExpressViewAcceptedWidth()
                    viewAcceptedHeight = slot.getExpressViewAcceptedHeight()
                    // Extra data is sent only when both the registry value and the media-extra
                    // value are non-empty. For example, a registry value of "x" with an empty
                    // media extra yields null. The null reset also clears what an earlier load
                    // left in the shared params.
                    val extraId: String? = PlatformRegistry.requestExtraData
                    if(!extraId.isNullOrEmpty() && extraData.isNotEmpty()) {
                        requestExtraData = extraData
                    } else {
                        requestExtraData = null
                    }
                },
            )
        }
    }

}

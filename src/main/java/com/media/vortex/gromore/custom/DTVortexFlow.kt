/*
 * Adapts the mediation SDK's custom native-ad loader onto a VortexFlowInstance. load checks the
 * context, slot, config and slot id, requires an Activity and a registered "GM" platform, and
 * reads a request id and extra data from the slot's media extra. It then builds a flow instance
 * with failure and success listeners and starts the load. Success is reported only for
 * material-rendered ads, wrapped in DTVortexFlowMaterial with the request id. onDestroy releases
 * the instance and clears the field.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.basic.private_.MediaPrivateLogger
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter

class DTVortexFlow : MediationCustomNativeLoader() {
    private val classTarget = DTVortexFlow::class.java.simpleName
    /**
     * Created once and changed in place on every load, so a second load on the same loader
     * overwrites the previous request's sizes and extra data.
     */
    private val slotRequestParams by lazy { SlotRequestParams() }

    private var requestId: String = ""
    private var flowInstance: VortexFlowInstance? = null

    override fun load(
        context: Context?,
        adSlot: AdSlot?,
        serviceConfig: MediationCustomServiceConfig?
    ) {
        if (context == null || adSlot == null || serviceConfig == null) {
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_F)请求失败: 参数错误")
            callLoadFail(40001, "聚合信息流广告(DT_F)请求失败: 参数错误")
            return
        }

        // 获取 => 穿山甲 (中介网络) => Slot Id
        val slotId = serviceConfig.adnNetworkSlotId
        // The literal text "null" is rejected along with null or empty, so a missing id that was
        // turned into a string also ends with code 40002.
        if (slotId.isNullOrEmpty() || slotId == "null") {
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_F)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合信息流广告(DT_F)失败: 代码位ID不合法")
            return
        }

        // A non-Activity context fails with code 40003, the same code the missing-platform case
        // below uses, so the two cannot be told apart by code alone.
        if (context !is Activity) {
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_F)请求失败: Context参数异常")
            callLoadFail(40003, "聚合信息流广告(DT_F)失败: Context参数异常")
            return
        }

        // 获取 => 聚合平台(Vortex GM)
        val platform = PlatformRegistry.platforms["GM"]
        if (platform == null) {
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_F)请求失败: 平台未初始化")
            callLoadFail(40003, "聚合信息流广告(DT_F)请求失败: 平台未初始化")
            return
        }

        // 获取 => 中介网络名称
        val networkName = serviceConfig.adnNetworkName ?: ""

        // 获取 => 附加数据
        val slotExtra = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        // A missing or non-string value falls back to an empty string through the safe cast, so
        // requestId is never null.
        requestId = slotExtra["vortex_request_id"] as? String ?: ""
        val extra = slotExtra["vortex_request_extra_data"] as? String ?: ""

        MediaPrivateLogger.info(classTarget, "聚合信息流广告(DT_F)开始请求: NetworkId=$networkName, SlotId=$slotId")

        flowInstance = VortexFlowInstance(positionId = slotId).apply {
            // 聚合 => 广告监听
            insertRequestFailedListener { code, message ->
                MediaPrivateLogger.error(
                    classTarget,
                    "聚合信息流广告(DT_F)请求失败: Code=$code, Message=$message"
                )
                callLoadFail(code, "聚合信息流广告(DT_F)请求失败: Code=$code, Message=$message")
            }

            // Reads the flowInstance field rather than the receiver, so if onDestroy has already
            // cleared the field, the let block is skipped and neither callback fires.
            insertRequestSuccessListener {
                MediaPrivateLogger.info(
                    classTarget,
                    "聚合信息流广告(DT_F)请求成功: MediaId=${flowInstance?.mediaId}, Platform=${flowInstance?.platform}"
                )

                // 素材渲染 => 携带 requestId
                flowInstance?.let { instance ->
                    if (instance.mediaReadType == VortexMediaReadType.TYPE_MATERIAL) {
                        callLoadSuccess(
                            listOf(
                                DTVortexFlowMaterial(context, instance, requestId)
                            )
                        )
                    } else {
                        callLoadFail(40005, "暂不支持模板渲染信息流广告类型")
                    }
                }

            }
        }

        flowInstance?.loadFlowMedia(context, slotRequestParams.apply {
            imageAcceptedWidth = adSlot.imgAcceptedWidth
            imageAcceptedHeight = adSlot.imgAcceptedHeight
            viewAcceptedWidth = adSlot.expressViewAcceptedWidth
            viewAcceptedHeight = adSlot.expressViewAcceptedHeight
            // Extra data is sent only when both the registry's requestExtraData and this slot's
            // extra are non-empty. For example, registry data set with an empty slot extra sends
            // null.
            requestExtraData = if (!PlatformRegistry.requestExtraData.isNullOrEmpty() && extra.isNotEmpty()) extra else null
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaPrivateLogger.info(classTarget, "聚合信息流广告(DT_F)销毁: MediaId=${flowInstance?.mediaId}")
        // The field is nulled after destroy, so a repeated onDestroy finds nothing and does not
        // destroy the instance twice.
        flowInstance?.destroy()
        flowInstance = null
    }
}

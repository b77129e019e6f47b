/*
 * Bridges a Vortex feed ad into the mediation SDK's custom native loader. load rejects a null
 * context, slot or config, an empty slot ID, a non-Activity context, or a missing "GM" platform.
 * It then reads a request ID and extra data from the slot's media extra and builds a
 * VortexFlowInstance whose listeners report success or failure back to the mediation layer. Next
 * it fills the shared request params and starts the load. The instance, requestId and params are
 * kept between calls, and onDestroy releases the instance.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.content.Context

import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.util.DensityConverter

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.basic.private_.MediaPrivateLogger

class DTFlowB : MediationCustomNativeLoader() {

    // region // ------------------------------------------------ 核心参数 ------------------------------------------------ //

    // 类路径标识 - 用于日志记录
    private val classTarget = DTFlowB::class.java.simpleName

    // 媒体信息流实例 - 用于处理广告请求
    private var flowInstance: VortexFlowInstance? = null

    // 请求ID - 从媒体附加数据中提取，随物料一并传递
    private var requestId: String = ""

    // 广告槽位请求参数 - 定义视频播放行为等配置
    private val slotRequestParams: SlotRequestParams by lazy {
        // Created on first use and then reused across loads, so each load overwrites the size and
        // extra-data fields while videoMutePlay stays true.
        SlotRequestParams().apply {
            // 启用视频静音播放
            videoMutePlay = true
        }
    }

    // endregion
    // region // ------------------------------------------------ 生命周期 ------------------------------------------------ //

    override fun onDestroy() {
        super.onDestroy()
        // 记录销毁日志
        MediaPrivateLogger.info(classTarget, "聚合信息流广告(DT_B)销毁: MediaId=${flowInstance?.mediaId}")

        // 清理媒体信息流实例
        flowInstance?.destroy()
        // Clearing the field makes a success callback that arrives after destroy hit the early
        // return, so it reports nothing.
        flowInstance = null
    }

    // endregion
    // region // ------------------------------------------------ 传统广告 - 请求 ------------------------------------------------ //

    override fun load(
        context: Context?,
        adSlot: AdSlot?,
        serviceConfig: MediationCustomServiceConfig?
    ) {
        // 参数完整性检查
        if (context == null || adSlot == null || serviceConfig == null) {
            // 参数错误，回调加载失败
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_B)请求失败: 参数错误")
            // Local failure codes run from 40001 upward; 40003 is used for both the Context check
            // and the platform check.
            callLoadFail(40001, "聚合信息流广告(DT_B)请求失败: 参数错误")
            return
        }

        // 提取并验证广告位ID
        val adnNetworkSlotId = serviceConfig.adnNetworkSlotId ?: ""
        // The literal text "null" is rejected along with an empty ID, so a slot ID that was turned
        // into text from a null value also fails.
        if (adnNetworkSlotId.isEmpty() || adnNetworkSlotId == "null") {
            // 广告位ID无效，回调加载失败
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_B)请求失败: 代码位ID不合法")
            callLoadFail(40002, "聚合信息流广告(DT_B)失败: 代码位ID不合法")
            return
        }

        // 校验上下文是否为Activity
        if (context !is Activity) {
            // Context参数异常，回调加载失败
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_B)请求失败: Context参数异常")
            // After this check the smart-cast Activity is what both loadFlowMedia and
            // DTFlowMaterial receive.
            callLoadFail(40003, "聚合信息流广告(DT_B)失败: Context参数异常")
            return
        }

        // 从平台注册表获取GM平台，验证SDK初始化
        val platform: IPlatform? = PlatformRegistry.platforms["GM"]
        // 验证平台初始化状态
        if (platform == null) {
            // 平台未初始化，回调加载失败
            MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_B)请求失败: 平台未初始化")
            // The registry is looked up under the key "GM", and a missing entry stops the request
            // before any instance is created.
            callLoadFail(40003, "聚合信息流广告(DT_B)请求失败: 平台未初始化")
            return
        }

        // The network name is used only in the start log.
        val adNetworkName = serviceConfig.adnNetworkName ?: ""

        // 获取媒体附加数据
        val mediaExtraDict = DensityConverter.parseMediaExtra(adSlot.mediaExtra)
        // 提取请求ID
        requestId = mediaExtraDict["vortex_request_id"] as? String ?: ""
        // 提取媒体扩展数据
        val extraData = mediaExtraDict["vortex_request_extra_data"] as? String ?: ""

        // 记录广告请求开始日志
        MediaPrivateLogger.info(
            classTarget, "聚合信息流广告(DT_B)开始请求: NetworkId=${adNetworkName}, SlotId=${adnNetworkSlotId}, RequestId=$requestId"
        )

        // 创建媒体信息流实例
        flowInstance = VortexFlowInstance(adnNetworkSlotId).apply {
            // 设置请求失败回调
            insertRequestFailedListener { code, message ->
                // 回调错误信息到调用方
                MediaPrivateLogger.error(classTarget, "聚合信息流广告(DT_B)请求失败: Code=${code}, Message=${message}")
                // The code from the flow instance is forwarded unchanged, unlike the fixed local
                // codes above.
                callLoadFail(code, "聚合信息流广告(DT_B)请求失败: Code=${code}, Message=${message}")
            }
            // 设置请求成功回调
            insertRequestSuccessListener {
                // 记录请求成功日志
                MediaPrivateLogger.info(classTarget,
                    "聚合信息流广告(DT_B)请求成功: MediaId=${flowInstance?.mediaId}, Platform=${flowInstance?.platform}"
                )

                // 检查媒体读取类型 - 目前仅支持物料渲染
                val currentInstance = flowInstance ?: return@insertRequestSuccessListener
                // The instance is read from the field when the callback fires, not when it is
                // created. If a later load replaces the field, the newer instance is the one
                // wrapped; if destroy clears it, nothing is reported.
                if (currentInstance.mediaReadType == VortexMediaReadType.TYPE_MATERIAL) {
                    // 回调成功，传递广告数据
                    callLoadSuccess(
                        listOf(
                            DTFlowMaterial(context, currentInstance, requestId)
                        )
                    )
                } else {
                    // 模板渲染暂不支持，回调加载失败
                    callLoadFail(40005, "聚合信息流广告(DT_B)暂不支持模板渲染")
                }
            }
        }

        // 配置广告请求参数
        slotRequestParams.apply {
            // 设置图像尺寸
            imageAcceptedWidth = adSlot.imgAcceptedWidth
            imageAcceptedHeight = adSlot.imgAcceptedHeight
            // 设置内容尺寸
            viewAcceptedWidth = adSlot.expressViewAcceptedWidth
            viewAcceptedHeight = adSlot.expressViewAcceptedHeight

            // 检查请求扩展数据的必要性
            val extraDataStatus = PlatformRegistry.requestExtraData
            // Extra data is sent only when the registry flag is non-empty and the media extra
            // carried a string. For example, if the flag is empty, null is sent even when
            // extraData holds a value.
            if (!extraDataStatus.isNullOrEmpty() && extraData.isNotEmpty()) {
                // 设置请求扩展数据
                requestExtraData = extraData
            } else {
                // Setting null explicitly keeps a value from an earlier load out of this request,
                // since the params object is shared.
                requestExtraData = null
            }
        }

        // 执行广告加载
        flowInstance?.loadFlowMedia(context, slotRequestParams)
    }

    // endregion
}

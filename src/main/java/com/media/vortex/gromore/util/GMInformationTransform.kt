package com.media.vortex.gromore.util

import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.gromore.helper.GMCommonHelper

/**
 * 请求成功时记录GroMore实际填充的代码位信息
 */
fun transformRequestInformation(
    slotConfig: MediaSlotConfig,
    mediaType: String,
    mediaId: String,
    ecpmInfo: MediationAdEcpmInfo?,
    extraInfo: Map<String, Any>?
) = transformInformation(slotConfig, mediaType, "Request", mediaId, ecpmInfo, extraInfo)

/**
 * 展示时记录GroMore实际展示的代码位信息
 */
fun transformShowInformation(
    slotConfig: MediaSlotConfig,
    mediaType: String,
    mediaId: String,
    ecpmInfo: MediationAdEcpmInfo?,
    extraInfo: Map<String, Any>?
) = transformInformation(slotConfig, mediaType, "Show", mediaId, ecpmInfo, extraInfo)

private fun transformInformation(
    slotConfig: MediaSlotConfig,
    mediaType: String,
    stage: String,
    mediaId: String,
    ecpmInfo: MediationAdEcpmInfo?,
    extraInfo: Map<String, Any>?
) {
    // Without price info the slot keeps what it had.
    ecpmInfo ?: return
    slotConfig.actualSlotId = ecpmInfo.slotId ?: ""
    slotConfig.actualSlotPlatform = ecpmInfo.sdkName ?: ""
    slotConfig.actualSlotPrice = DensityConverter.parseNumber(ecpmInfo.ecpm).toInt()
    GMCommonHelper.saveMediaParams(mediaId, HashMap<String, Any>(extraInfo ?: emptyMap()).apply {
        put("media_type", mediaType)
        put("media_stage", stage)
        put("media_slot_id", slotConfig.actualSlotId)
        put("media_slot_platform", slotConfig.actualSlotPlatform)
        put("media_cpm", slotConfig.actualSlotPrice)
    })
}

/*
 * Copies GroMore's fill details onto the slot config; the request and show variants both delegate
 * to one private function that uses only slotConfig and ecpmInfo.
 */
package com.media.vortex.gromore.util

import cn.almenex.vortex.basic.util.DensityConverter
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.media.vortex.basic.bean.MediaSlotConfig

/**
 * 请求成功时记录GroMore实际填充的代码位信息
 */
fun transformRequestInformation(
    slotConfig: MediaSlotConfig,
    mediaType: String,
    mediaId: String,
    ecpmInfo: MediationAdEcpmInfo?,
    extraInfo: Map<String, Any>?
) = transformInformation(slotConfig, ecpmInfo)

/**
 * 展示时记录GroMore实际展示的代码位信息
 */
fun transformShowInformation(
    slotConfig: MediaSlotConfig,
    mediaType: String,
    mediaId: String,
    ecpmInfo: MediationAdEcpmInfo?,
    extraInfo: Map<String, Any>?
) = transformInformation(slotConfig, ecpmInfo)

private fun transformInformation(slotConfig: MediaSlotConfig, ecpmInfo: MediationAdEcpmInfo?) {
    // Without price info the slot keeps what it had.
    ecpmInfo ?: return
    // A missing slot ID or SDK name becomes an empty string rather than keeping the previous
    // value.
    slotConfig.actualSlotId = ecpmInfo.slotId ?: ""
    slotConfig.actualSlotPlatform = ecpmInfo.sdkName ?: ""
    // The price is the parsed eCPM text converted with toInt.
    slotConfig.actualSlotPrice = DensityConverter.parseNumber(ecpmInfo.ecpm).toInt()
}

package com.media.vortex.basic.bean

/**
 * 流量策略配置
 *
 * @param tacticsType Bidding、Parallel 或 Bottom
 * @param tacticsIndex 瀑布流中的位置
 * @param requestTimeout 策略请求超时（毫秒），不大于0时不限制
 */
class MediaTacticsConfig(
    val tacticsId: String = "",
    val tacticsType: String = "",
    val tacticsIndex: Int = 0,
    val requestTimeout: Long = 0L,
    val slotConfigList: List<MediaSlotConfig> = emptyList()
) {

    val key: String
        get() = "${tacticsType}_${tacticsId}"

    /**
     * 策略标识及类型有效且包含代码位时有效
     */
    fun checkParamsValidity(): Boolean {
        return tacticsId.isNotEmpty() && tacticsType in setOf("Bidding", "Parallel", "Bottom") && slotConfigList.isNotEmpty()
    }
}

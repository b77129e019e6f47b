/*
 * Holds one ad position's settings. Every field has a default, so a missing JSON key yields an
 * empty string, zero, false, an empty tactics list or a ratio of 1.0. positionExtraParams is the
 * only field that can be null.
 */
package com.media.vortex.basic.bean

/**
 * 广告位配置，由应用启动时从服务端加载（字段名即 JSON 键）
 *
 * @param tacticsConfigList 流量策略，Bidding 策略在加载时单独执行
 * @param positionRequestTimeout 广告位请求超时（毫秒），不大于0时不限制
 * @param slotMediaCacheTimeout 广告缓存有效期（秒）
 * @param slotMediaRequestCount 代码位单次请求的广告数量
 * @param slotRequestFailedLimit 代码位连续请求失败的限制次数，不大于0时不限制
 */
class MediaPositionConfig(
    val positionId: String = "",
    val tacticsConfigList: List<MediaTacticsConfig> = emptyList(),
    val positionName: String = "",
    val groupId: String = "",
    val groupName: String = "",
    val policyId: String = "",
    val policyName: String = "",
    val nestedState: Int = 0,
    val positionRequestTimeout: Long = 0L,
    val tacticsFastReturnMode: Boolean = false,
    val highPriceCacheMode: Boolean = false,
    val highPriceCacheFloor: Int = 0,
    val biddingMinimumPrice: Int = 0,
    val slotMediaCacheTimeout: Int = 0,
    val slotMediaRequestCount: Int = 1,
    val slotRequestFailedLimit: Int = 0,
    val dynamicModeSwitch: Boolean = false,
    val distanceDealBast: Int = 0,
    val distanceSlideRatioUp: Double = 1.0,
    val distanceSlideRatioDown: Double = 1.0,
    val distanceSlideMax: Int = 0,
    val positionExtraParams: Map<String, Any>? = null,
    val positionConfigVerify: String = ""
) {

    /**
     * Joins position and policy with an underscore. For example, positionId "p1" with policyId "7"
     * gives "p1_7".
     */
    val key: String
        get() = "${positionId}_${policyId}"
}

/*
 * Each field starts as an empty string, zero, false or null, except slotMediaRequestCount, which
 * starts at 1; loaders set the rest before a slot request, and the same object travels back with
 * the ad result.
 */
package cn.almenex.vortex.basic.loader

/**
 * 代码位请求时的广告位及流量策略信息，随广告结果回传
 */
class MediaLoaderParams {
    var positionId = ""
    var positionName = ""
    var groupId = ""
    var groupName = ""
    var policyId = ""
    var policyName = ""

    /** 1 表示代码位被包装类嵌套，等待包装类返回竞价结果 */
    var nestedState = 0
    var tacticsId = ""

    /** Bidding、Parallel 或 Bottom */
    var tacticsType = ""
    var tacticsIndex = 0
    var requestTimeout = 0L
    var highPriceCacheMode = false
    var positionExtraParams: Map<String, Any>? = null
    var positionConfigVerify = ""

    /** 竞价底价 */
    var biddingMinimumPrice = 0

    /** 广告缓存有效期（秒） */
    var slotMediaCacheTimeout = 0

    /** 代码位单次请求的广告数量 */
    var slotMediaRequestCount = 1

    /** 广告位请求的唯一标识 */
    var requestId = ""
}

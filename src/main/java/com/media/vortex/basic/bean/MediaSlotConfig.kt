package com.media.vortex.basic.bean

import com.media.vortex.basic.bean.log.MediaSlotLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 代码位配置
 *
 * @param key 代码位唯一标识
 * @param slotId 第三方平台代码位ID
 * @param slotType 广告类型，例如 Splash、Interstitial
 * @param slotPlatform 广告平台标识，例如 GM、YLH、KS、BQT
 * @param slotPrice 代码位配置价格
 * @param slotShowType 展示类型，例如 ListFlowTemplate、DrawFeedMaterial
 * @param slotAppId 第三方平台应用ID
 */
class MediaSlotConfig(
    val key: String = "",
    val slotId: String = "",
    val slotType: String = "",
    val slotPlatform: String = "",
    val slotPrice: Int = 0,
    val slotShowType: String = "",
    val slotAppId: String = ""
) {

    /**
     * 本次代码位请求的日志，每次请求时重新创建
     */
    var mediaSlotLog: MediaSlotLog? = null

    /**
     * 本次代码位请求的唯一标识
     */
    val requestId: String
        get() = mediaSlotLog?.slotRequestId ?: key

    /**
     * 竞价广告返回的价格，未返回时为0
     */
    var biddingPrice = 0
        private set

    /**
     * 聚合平台实际填充的代码位信息
     */
    var actualSlotId = ""
    var actualSlotPlatform = ""
    var actualSlotPrice = 0

    /**
     * 广告展示后附加的参数
     */
    val mediaShowedExtraParams = ConcurrentHashMap<String, Any>()

    /**
     * 参与排序的价格：竞价广告取返回价格，其余取配置价格
     */
    val price: Int
        get() = if (biddingPrice > 0) biddingPrice else slotPrice

    /**
     * 记录竞价广告返回的价格
     */
    fun insertBiddingPrice(mediaId: String?, price: Int) {
        biddingPrice = price
    }
}

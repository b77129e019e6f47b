/*
 * Copies the ad's id, its sort index as the price, the slot key and the position id when built,
 * while expiry is read from the ad on each call.
 */
package cn.almenex.vortex.basic.cache

import cn.almenex.vortex.basic.info.MediaAdBase

/**
 * 缓存中的广告，价格及索引在缓存时确定
 */
class MediaCacheEntry(val mediaCore: MediaAdBase) {

    val mediaId: String = mediaCore.adId

    val price: Int = mediaCore.sortIndex

    val slotKey: String = mediaCore.slotConfig?.key ?: ""

    val positionKey: String = mediaCore.biddingInfo.positionId

    fun isExpired(): Boolean = mediaCore.isExpired
}

/*
 * Holds media ads that joined a bidding request until the request settles, then reports each one
 * as a loss and destroys it. completeRequest stores the winning price and drains the ads queued
 * for that request. submitMediaCore either queues an ad or, if the request has already settled,
 * reports it at once. cancelRequest drops the queue. Both maps are only touched while holding
 * LOCK, and loss reports run after the lock is released.
 */
package com.media.vortex.basic.dispatcher.manager

import cn.almenex.vortex.basic.info.MediaAdBase
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType

/**
 * 内部维护竞价缓存管理模块
 * 用于管理竞价缓存的添加清理等操作
 */
object MediaBiddingCacheManage {
    /**
     * 广告竞价实体
     */
    private data class BiddingCachePrice(
        /* 结算金额 */
        val price: Int,
        /* 结算平台 */
        val platform: String,
        /* 竞价类型 */
        val tacticsType: String
    )

    /**
     * 完成请求的广告竞价结果
     */
    private val finishedResults = object : LinkedHashMap<String, BiddingCachePrice?>(
        16, 0.75f, false
    ) {
        /**
         * Keeps at most 32 settled requests; the put that makes the size 33 drops the earliest
         * inserted key, because the map keeps insertion order.
         */
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, BiddingCachePrice?>?): Boolean {
            return size > MAX_FINISHED_RESULTS
        }
    }
    private val pendingMedia = HashMap<String, ArrayList<MediaAdBase>>()
    private val LOCK = Any()
    private const val MAX_FINISHED_RESULTS = 32

    /**
     * 取消指令
     * @param requestId 请求id
     */
    fun cancelRequest(requestId: String) {
        synchronized(LOCK) {
            pendingMedia.remove(requestId)
            if (!finishedResults.containsKey(requestId)) {
                // A null marker makes later submitMediaCore calls for this id neither queue nor
                // report the ad, and a price that is already stored is left unchanged.
                finishedResults[requestId] = null
            }
        }
    }

    /**
     * 提交完成状态
     */
    fun completeRequest(requestId: String, bidPrice: Int, successPlatform: String, successTacticsType: String) {
        // 存储
        val cachePrice = BiddingCachePrice(bidPrice, successPlatform, successTacticsType)
        // Storing the result and taking the queue in one locked step means an ad submitted at the
        // same time either lands in the returned list or sees the stored price.
        val willProcess = synchronized(LOCK) {
            finishedResults[requestId] = cachePrice
            pendingMedia.remove(requestId)
        }
        willProcess?.forEach {
            reportLoss(it, cachePrice)
        }
    }

    /**
     * 提交mediaCore
     */
    fun submitMediaCore(requestId: String, mediaCore: MediaAdBase) {
        val willProcess = synchronized(LOCK) {
            if (finishedResults.containsKey(requestId)) {
                finishedResults[requestId]
            } else {
                pendingMedia.getOrPut(requestId, { arrayListOf() }).add(mediaCore)
                null
            }
        }
        if (willProcess != null) {
            reportLoss(mediaCore, willProcess)
        }
    }

    /**
     * 结算结论上报
     */
    private fun reportLoss(mediaCore: MediaAdBase, price: BiddingCachePrice) {
        // For example, placementId equal to platform with tactics "Bidding" gives
        // LossToOwnBidding, equal with any other tactic gives LossToOwnSlot, and a different
        // platform gives LossToOtherPartner.
        val failedType = if (mediaCore.placementId == price.platform) {
            // 平台一致
            if (price.tacticsType == "Bidding") {
                BiddingFailedType.LossToOwnBidding
            } else {
                BiddingFailedType.LossToOwnSlot
            }
        } else {
            BiddingFailedType.LossToOtherPartner
        }
        val failedData = BiddingFailedData(
            failedType,
            BiddingFailedReason.LowPrice,
            price.price,
            price.platform
        )
        // 添加竞价详情
        failedData.includeBiddingResult = true
        mediaCore.onBiddingFailed(failedData)
        mediaCore.destroy()
    }
}

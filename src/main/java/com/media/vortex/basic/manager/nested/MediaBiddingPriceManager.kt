/*
 * Builds lost-bid results for media ads from a cached latest price per id. A bidder that arrives
 * before its id has a price is queued in mediaNotifyCache. A "Request" update in updateMediaPrice
 * stores the price and flushes that queue. Truncated Gaussian helpers supply the discount, markup
 * and floor factors used for reported prices.
 */
package com.media.vortex.basic.manager.nested

import cn.almenex.vortex.basic.info.MediaAdBase
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.private_.MediaPrivateLogger
import java.util.LinkedHashSet
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

object MediaBiddingPriceManager {

    private val TAG: String = MediaBiddingPriceManager::class.java.simpleName

    /**
     * Latest price per id, written only by updateMediaPrice and read by notifyOrQueue.
     */
    val mediaPriceCache: ConcurrentHashMap<String, MediaBiddingPrice> by lazy { ConcurrentHashMap<String, MediaBiddingPrice>() }
    /**
     * Bidders waiting for a price, per id; the LinkedHashSet keeps arrival order and holds each
     * bidder once.
     */
    val mediaNotifyCache: ConcurrentHashMap<String, LinkedHashSet<MediaAdBase>> by lazy { ConcurrentHashMap<String, LinkedHashSet<MediaAdBase>>() }

    private val random: Random = Random()

    // Gaussian sample, redrawn until it lies within [0.88, 0.96]
    fun randomDiscountRate(): Double {
        // The bounds lie two deviations from the 0.92 mean, so most draws pass on the first try.
        var discountRate = random.nextGaussian() * 0.02 + 0.92
        while (discountRate < 0.88 || discountRate > 0.96) {
            discountRate = random.nextGaussian() * 0.02 + 0.92
        }
        return discountRate
    }

    // Gaussian sample, redrawn until it lies within [1.1, 1.6]
    fun randomMarkupRate(): Double {
        var markupRate = random.nextGaussian() * 0.125 + 1.35
        while (markupRate < 1.1 || markupRate > 1.6) {
            markupRate = random.nextGaussian() * 0.125 + 1.35
        }
        return markupRate
    }

    // Gaussian sample, redrawn until it lies within [10, 100]
    fun randomFloorPrice(): Int {
        // toInt truncates, so a draw of 54.9 yields 54.
        var floorPrice = 55 + random.nextGaussian() * 11.25
        while (floorPrice < 10 || floorPrice > 100) {
            floorPrice = 55 + random.nextGaussian() * 11.25
        }
        return floorPrice.toInt()
    }

    fun createFailedData(
        failedEcpm: Int, platform: String, requestId: String, cachePrice: MediaBiddingPrice
    ): BiddingFailedData {

        val filedType: BiddingFailedType
        val filedReason: BiddingFailedReason

        val isOtherPartnerUpdated: Boolean
        // Differing platforms, such as "A" against a cached "", count as a loss to another
        // partner. Otherwise the cached tactics type chooses between own bidding and own slot.
        if (platform != cachePrice.platform && (platform != "" || cachePrice.platform != "")) {
            filedType = BiddingFailedType.LossToOtherPartner
            filedReason = BiddingFailedReason.LowPrice
            isOtherPartnerUpdated = true
        } else if (cachePrice.tacticsType == "Bidding") {
            filedType = BiddingFailedType.LossToOwnBidding
            filedReason = BiddingFailedReason.LowPrice
            isOtherPartnerUpdated = false
        } else {
            filedType = BiddingFailedType.LossToOwnSlot
            filedReason = BiddingFailedReason.LowPrice
            isOtherPartnerUpdated = false
        }

        // Failed bids above 10 are marked up, for example 40 * 1.35 = 54. Bids of 10 or less get a
        // random floor from 10 to 100.
        val floorPrice = if (failedEcpm > 10) (failedEcpm * randomMarkupRate()).toInt() else randomFloorPrice()
        // Only when another partner won with a cached price below the failed bid is the floor
        // reported instead. For example, failed 50, cached 40 and rate 1.2 give 60, which is not
        // below the loser.
        val successEcpm = if (isOtherPartnerUpdated && cachePrice.eCPM < failedEcpm) {
            floorPrice
        } else {
            cachePrice.eCPM
        }
        val successPlatform = if (cachePrice.platform != "") cachePrice.platform else ""

        MediaPrivateLogger.debug(
            TAG,
            "创建竞价失败对象: RequestId=$requestId" + ", FailedPrice=$failedEcpm" + ", FailedPlatform=$platform" +
                    ", FloorPrice=$floorPrice" + ", CachePrice=${cachePrice.eCPM}" + ", SuccessPrice=${successEcpm}" +
                    ", CachePlatform=${cachePrice.platform}" + ", TacticsType=${cachePrice.tacticsType}" + ", FiledType=$filedType"
        )

        return BiddingFailedData(filedType, filedReason, successEcpm, successPlatform)
    }

    fun createSuccessData(ecpm: Double, requestId: String): BiddingSuccessData {
        // Reports a price shaded below the winning eCPM, for example 100 * 0.92 truncates to 92.
        val biddingPrice: Int = (randomDiscountRate() * ecpm).toInt()

        MediaPrivateLogger.debug(TAG, "创建竞价成功对象: RequestId=$requestId" + ", SuccessPrice=$ecpm" + ", BiddingFailedPrice=$biddingPrice")

        return BiddingSuccessData(biddingPrice, "", "Bidding")
    }

    fun notifyPendingBidders(
        mediaId: String, notifies: LinkedHashSet<MediaAdBase>, cachePrice: MediaBiddingPrice
    ) {
        // Every queued bidder is judged against the same new price; mediaId fills the request id
        // argument, which createFailedData only logs.
        notifies.forEach {
            val failedData = createFailedData(it.getECPM(), it.getPlacementId(), mediaId, cachePrice)
            failedData.setIncludeBiddingResult(true)
            it.onBiddingFailed(failedData)
        }
    }

    fun notifyOrQueue(requestId: String, mob: MediaAdBase?) {
        // A null bidder is ignored; otherwise it is answered at once if a price is cached, or
        // queued if not.
        if (mob == null) return

        val cachePrice = mediaPriceCache[requestId]
        if (cachePrice == null) {
            MediaPrivateLogger.debug(TAG, "$requestId")
            // No price yet: queue the bidder until the price for this request arrives
            val notifies = mediaNotifyCache.getOrPut(requestId) { LinkedHashSet() }
            notifies.add(mob)
        } else {
            val failedData = createFailedData(mob.getECPM(), mob.getPlacementId(), requestId, cachePrice)
            failedData.setIncludeBiddingResult(true)
            mob.onBiddingFailed(failedData)
        }
    }

    fun updateMediaPrice(type: String, mediaId: String, mobPrice: MediaBiddingPrice) {

        // The net effect replaces any earlier price for this id.
        mediaPriceCache.remove(mediaId)
        mediaPriceCache.put(mediaId, mobPrice)

        // Only a "Request" update flushes the queue. The entry is removed before notifying, so a
        // later update cannot notify the same bidders again.
        if (type == "Request") {
            val notifies = mediaNotifyCache[mediaId]
            mediaNotifyCache.remove(mediaId)
            if (!notifies.isNullOrEmpty()) {
                notifyPendingBidders(mediaId, notifies, mobPrice)
            }
        }

        MediaPrivateLogger.debug(
            TAG, "$type" + "${mobPrice.eCPM}" + ", MediaId=${mobPrice.mediaId}" +
                    ", Size=${mediaPriceCache.size}"
        )
    }
}

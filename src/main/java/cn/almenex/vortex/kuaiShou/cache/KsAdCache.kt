/*
 * Holds KsInterstitialAd, KsFeedAd and KsNativeAd objects in thread-safe queues per slot id, plus
 * bidding draw-feed ads by ad id in a private map.
 */
package cn.almenex.vortex.kuaiShou.cache

import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsNativeAd
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 快手联盟多请求返回的广告缓存池，Key 为代码位ID
 */
object KsAdCache {
    val adCache = ConcurrentHashMap<String, ConcurrentLinkedQueue<KsInterstitialAd>>()
    val feedAdPool = ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFeedAd>>()
    val nativeAdPool = ConcurrentHashMap<String, ConcurrentLinkedQueue<KsNativeAd>>()

    /** Bidding draw-feed ads held by ad id until they are shown or destroyed */
    private val drawAds = ConcurrentHashMap<String, Any>()

    fun addCache(adId: String, ad: Any) {
        // A second ad with the same id replaces the first one.
        drawAds[adId] = ad
    }

    fun removeCache(adId: String) {
        drawAds.remove(adId)
    }
}

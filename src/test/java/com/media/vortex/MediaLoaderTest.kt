/*
 * Checks how an interstitial position picks among slots from YLH and KS in three cases. The best
 * price wins and the bidding loser gets a loss notice. A cached ad is reused within its expiry. A
 * position whose every tier fails ends in one failure callback. Each test builds Bidding, Parallel
 * or Bottom tiers and loads through load, which waits for the expected slot requests and then for
 * the first callback.
 */
package com.media.vortex

import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.hub.type.interstitial.VortexInterstitialMedia
import com.media.vortex.kuaiShou.KSPlatform
import com.media.vortex.youLiangHui.YLHPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MediaLoaderTest : AdsTestBase() {

    /**
     * slots is how many requests must be recorded in requested before waiting for answers. The
     * count covers the whole test, so a later load in the same test finds them already counted.
     */
    private fun load(positionId: String, slots: Int = 1): Pair<VortexInterstitialMedia, MutableList<String>> {
        val events = mutableListOf<String>()
        val media = VortexInterstitialMedia(positionId).apply {
            insertRequestSuccessListener { events += "success" }
            insertRequestFailedListener { code, _ -> events += "failed $code" }
            loadInterstitialMedia(activity(), SlotRequestParams())
        }
        // Slots are requested on background threads and each ad server answers on its own: every answer
        // is posted before the main looper runs one.
        val end = System.currentTimeMillis() + 1000
        while (requested.size < slots && System.currentTimeMillis() < end) Thread.sleep(5)
        Thread.sleep(200)
        await { events.isNotEmpty() }
        return media to events
    }

    @Test
    fun bestPricedAdWinsAndTheBiddingLoserIsToldWhy() {
        platform("YLH", YLHPlatform("ylh_app"))
        platform("KS", KSPlatform("ks_app"))
        // The bid slot has no fixed price and its server answers 100. The waterfall slot is priced
        // 200 in the config, and its server answers 300.
        position("p_best", tactics("Bidding", 0, slot("ylh_b", "Interstitial", "YLH")),
            tactics("Parallel", 1, slot("ks_p", "Interstitial", "KS", 200, answer = 300)))
        // A waterfall ad that fills before the bid answers is delivered without waiting for it.
        answerAfter["ks_p"] = "ylh_b"
        val (media, events) = load("p_best", slots = 2)
        // KS wins, and getECPM reports the 200 from the slot config rather than the 300 answer.
        assertEquals(listOf("success"), events)
        assertEquals(200, media.getECPM())
        assertEquals("KS", media.getMediaParams()!!["slot_platform"])
        val loser = answered.single { it.slotConfig?.key == "ylh_b" }
        // The loss notice is attached to the losing ad asynchronously, so this waits up to 3
        // seconds for it.
        await(3000) { loser.extras?.containsKey("loss_notice") == true }
        @Suppress("UNCHECKED_CAST")
        val notice = loser.extras!!["loss_notice"] as Map<String, Any>
        assertEquals(1, notice["lossReason"])
        assertEquals("2", notice["adnId"])
    }

    @Test
    fun secondRequestWithinExpiryIsServedFromTheCache() {
        platform("YLH", YLHPlatform("ylh_app"))
        platform("KS", KSPlatform("ks_app"))
        val ks = slot("ks_c", "Interstitial", "KS", 300)
        // Both slots sit in one Parallel tier, YLH at 100 and KS at 300, with 600 seconds of
        // cache.
        position("p_cache", tactics("Parallel", 0, slot("ylh_c", "Interstitial", "YLH", 100), ks), cacheSeconds = 600)
        assertEquals(listOf("success"), load("p_cache").second)
        // KS now gives no fill, so the second load can succeed only from the cache.
        answer(ks, null)
        val (second, events) = load("p_cache")
        assertEquals(listOf("success"), events)
        // YLH was requested only by the first load, and its ad, kept after losing to KS, serves
        // the second load.
        assertEquals(1, requested.count { it == "ylh_c" })
        assertEquals("YLH", second.getMediaParams()!!["slot_platform"])
    }

    @Test
    fun positionWithEveryPlatformFailingEndsInTheFailureCallback() {
        platform("YLH", YLHPlatform("ylh_app"))
        platform("KS", KSPlatform("ks_app"))
        // There are three tiers, and each has a slot that gets no fill.
        position("p_fail", tactics("Bidding", 0, slot("ylh_f", "Interstitial", "YLH", answer = null)),
            tactics("Parallel", 1, slot("ks_f", "Interstitial", "KS", 200, answer = null)), tactics("Bottom", 2, slot("ylh_fb", "Interstitial", "YLH", 10, answer = null)))
        val events = load("p_fail").second
        // There is a single failure callback, and it comes after each tier's slot was requested,
        // with no other key requested.
        assertEquals(1, events.size)
        assertTrue(events.single(), events.single().startsWith("failed"))
        assertEquals(setOf("ylh_f", "ks_f", "ylh_fb"), requested.toSet())
    }
}

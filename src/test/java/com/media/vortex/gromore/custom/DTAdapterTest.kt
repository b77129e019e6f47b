/*
 * Runs GroMore interstitial loads whose GroMore slot names custom adapter classes, each backed by
 * a nested YLH bidding position, and checks which ad and price each load ends with. Setup
 * registers both platforms and turns bidding on. adapter() edits the server's answer for the GM
 * slot and the position registry. load() then sets up the p_gm position, starts the load and waits
 * for the first listener event. The inherited answered list is searched by slot key to read the
 * win and loss notices each nested slot got.
 */
package com.media.vortex.gromore.custom

import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.bytedance.sdk.openadsdk.StandInConfig
import com.google.gson.JsonObject
import com.media.vortex.AdsTestBase
import com.media.vortex.basic.bean.MediaPositionConfig
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.gromore.GMPlatform
import com.media.vortex.hub.MediaVortex
import com.media.vortex.hub.type.interstitial.VortexInterstitialMedia
import com.media.vortex.youLiangHui.YLHPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DTAdapterTest : AdsTestBase() {

    @Before
    fun gm() {
        MediaVortex.insertPlatform("GM", GMPlatform("gm_app"))
        // Drains the main looper so anything the GM registration queued there has run before YLH
        // is registered.
        ShadowLooper.idleMainLooper()
        platform("YLH", YLHPlatform("ylh_app"))
        // Turned back off in restore() so later tests do not inherit bidding.
        StandInConfig.bidding = true
    }

    @After
    fun restore() {
        StandInConfig.bidding = false
    }

    /**
     * Its price of 100 is the eCPM the no-fill test reads back when the SDK serves its own ad.
     */
    private val gm by lazy { slot("gm_int", "Interstitial", "GM", 100) }

    /** GroMore's server names the adapter for the GroMore slot; the adapter's slot is a nested position of the app. */
    private fun adapter(className: String, positionId: String, slotKey: String, answer: Int?) {
        // Reuses the slot's adapters object when present, so a second call adds a class beside the
        // first. Passing the same class name twice would replace the earlier position.
        val adapters = server.adSlot("GM", gm.slotId).run { getAsJsonObject("adapters") ?: JsonObject().also { add("adapters", it) } }
        adapters.addProperty("com.media.vortex.gromore.custom.$className", positionId)
        // The single Bidding tactic holds one YLH slot. That slot answers with answer as its
        // price, or with no fill when answer is null, and it is the network behind the adapter.
        PlatformRegistry.positions[positionId] = MediaPositionConfig(positionId,
            listOf(tactics("Bidding", 0, slot(slotKey, "Interstitial", "YLH", show = "HalfScreen", answer = answer))), nestedState = 1)
    }

    private fun load(): Pair<VortexInterstitialMedia, List<String>> {
        position("p_gm", tactics("Parallel", 0, gm))
        val events = mutableListOf<String>()
        val media = VortexInterstitialMedia("p_gm").apply {
            insertRequestSuccessListener { events += "loaded" }
            insertRequestFailedListener { code, _ -> events += "failed $code" }
            loadInterstitialMedia(activity(), SlotRequestParams())
        }
        // Waits for the first event only, so a later second event would not be in the returned
        // list.
        await { events.isNotEmpty() }
        return media to events
    }

    @Test
    fun adaptersLoadedByClassNameAnswerWithTheirNetworksAdAndPriceAndLearnTheBidOutcome() {
        adapter("DTInterstitialB", "dt_a", "ylh_a", 300)
        adapter("DTFullVideoB", "dt_b", "ylh_b", 300)
        val (media, events) = load()
        assertEquals(listOf("loaded"), events)
        assertEquals("DTInterstitialB", media.getMediaParams()!!["actual_slot_platform"])
        val price = MediaBiddingPriceManager.mediaPriceCache[media.getMediaId()]!!
        assertEquals(300, price.eCPM)
        assertEquals("DTInterstitialB", price.platform)
        // Both adapters bid 300 and DTInterstitialB wins. Its nested slot gets a win_notice, and
        // the loser's gets a loss_notice whose adnId is "2".
        assertTrue(answered.single { it.slotConfig?.key == "ylh_a" }.extras!!.containsKey("win_notice"))
        val loser = answered.single { it.slotConfig?.key == "ylh_b" }.extras!!
        assertEquals("2", (loser["loss_notice"] as Map<*, *>)["adnId"])
    }

    @Test
    fun adapterWhoseNetworkHasNoFillReportsTheFailureAndTheSdkServesItsOwnAd() {
        adapter("DTInterstitialB", "dt_a", "ylh_a", null)
        val (media, events) = load()
        assertEquals(listOf("loaded"), events)
        // With no fill from YLH the adapter fails, yet the load still succeeds with the SDK's own
        // ad at the GM slot's price of 100.
        assertEquals("pangle", media.getMediaParams()!!["actual_slot_platform"])
        assertEquals(100, MediaBiddingPriceManager.mediaPriceCache[media.getMediaId()]!!.eCPM)
    }
}

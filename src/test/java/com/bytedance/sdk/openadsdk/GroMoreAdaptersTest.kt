package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawLoader
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.media.vortex.AdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * GroMore's part for the adapters of the ad types the app never asks GroMore for itself (reward
 * video, draw): the stand-in's waterfall creates each reward-video or draw adapter the GroMore
 * server names for a slot, and the adapter loads its ad through the app's own mediation, from the
 * position the configuration the app loaded gives it.
 */
@RunWith(RobolectricTestRunner::class)
class GroMoreAdaptersTest : AdsTestBase() {

    @Test
    fun eachRewardVideoAndDrawAdapterLoadsThroughTheAppsMediationAndWinsGroMoresWaterfall() {
        loadMediaConfig()
        val adapters = server.adSlot("GM", "102009").getAsJsonObject("adapters")
        val named = adapters.entrySet().map { it.key to it.value.asString }
        val types = arrayOf<Class<*>>(MediationCustomRewardVideoLoader::class.java, MediationCustomDrawLoader::class.java)
        val activity = activity()
        for ((className, positionId) in named) {
            named.forEach { adapters.remove(it.first) }
            adapters.addProperty(className, positionId)
            var won: String? = null
            StandInWaterfall.run(activity, AdSlot.Builder().setCodeId("102009").setMediaExtra("{\"vortex_request_id\":\"r$positionId\"}").build(), types) { _, _, network -> won = network }
            await(3000) { won != null }
            assertEquals(className.substringAfterLast('.'), won)
        }
    }
}

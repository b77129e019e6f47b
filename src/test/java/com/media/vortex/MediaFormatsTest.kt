/*
 * Checks the full-screen formats served by YLH: a reward video's load, show, reward and close, and
 * an interstitial's show, click and close callbacks. Each test registers its position, loads the
 * ad and shows it on a plain activity. Time is then advanced on the main looper, and the ad is
 * closed through its 跳过 text view. The video length is set to 15 seconds before each test, and the
 * reward timing below depends on that length.
 */
package com.media.vortex

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.openadsdk.StandInAdView
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.rewardVideo.VortexRewardVideoInstance
import com.media.vortex.hub.type.interstitial.VortexInterstitialMedia
import com.media.vortex.youLiangHui.YLHPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaFormatsTest : AdsTestBase() {

    @Before
    fun ylh() {
        platform("YLH", YLHPlatform("ylh_app"))
        com.qq.e.comm.StandInConfig.videoMillis = 15000L
    }

    /**
     * The ad view is the child added last to the activity's content frame.
     */
    private fun adView(activity: Activity): StandInAdView =
        activity.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) as StandInAdView }

    /**
     * Closes the ad by clicking the first TextView child whose text is 跳过.
     */
    private fun skip(view: StandInAdView) =
        (0 until view.childCount).map { view.getChildAt(it) }.first { it is TextView && it.text == "跳过" }.performClick()

    /**
     * Advances the main looper's clock, so any delayed tasks within that span run.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Builds and loads a reward video for p_rv and records each callback as text. It returns once
     * the first event arrives, which is either loaded or failed.
     */
    private fun rewardVideo(activity: Activity, events: MutableList<String>) = VortexRewardVideoInstance("p_rv").apply {
        insertRequestSuccessListener { events += "loaded" }
        insertRequestFailedListener { code, _ -> events += "failed $code" }
        insertMediaRewardListener { events += "reward $it" }
        insertMediaCloseListener { events += "close" }
        loadRewardVideoMedia(activity, SlotRequestParams())
        await { events.isNotEmpty() }
    }

    @Test
    fun rewardVideoLoadsShowsAndRewardsOnlyWhenWatchedToTheEnd() {
        position("p_rv", tactics("Parallel", 0, slot("ylh_rv", "RewardVideo", "YLH", 100)))
        val activity = activity()
        val events = mutableListOf<String>()
        val media = rewardVideo(activity, events)
        assertEquals(listOf("loaded"), events)
        media.show(activity)
        // At 10 seconds the 15-second video has not ended, so no reward fires. Six more seconds
        // pass the end, and the reward arrives with true.
        idle(10)
        assertEquals(listOf("loaded"), events)
        idle(6)
        assertEquals(listOf("loaded", "reward true"), events)
        skip(adView(activity))
        // Closing after the reward adds only the close event.
        assertEquals(listOf("loaded", "reward true", "close"), events)
    }

    @Test
    fun rewardVideoClosedBeforeTheEndGivesNoReward() {
        position("p_rv", tactics("Parallel", 0, slot("ylh_rv2", "RewardVideo", "YLH", 100)))
        val activity = activity()
        val events = mutableListOf<String>()
        rewardVideo(activity, events).show(activity)
        // The ad is skipped at 5 seconds. The next 20 seconds pass the 15-second mark, yet no true
        // reward may follow.
        idle(5)
        skip(adView(activity))
        idle(20)
        assertTrue(events.toString(), events.none { it == "reward true" })
        assertEquals("close", events.last())
    }

    @Test
    fun interstitialFiresShowClickCloseOnceInOrder() {
        // HalfScreen is passed as the slot's show value.
        position("p_int", tactics("Parallel", 0, slot("ylh_int", "Interstitial", "YLH", 100, "HalfScreen")))
        val activity = activity()
        val events = mutableListOf<String>()
        val media = VortexInterstitialMedia("p_int").apply {
            insertRequestSuccessListener { events += "loaded" }
            insertRequestFailedListener { code, _ -> events += "failed $code" }
            insertMediaShowListener { events += "show" }
            insertMediaClickListener { events += "click" }
            insertMediaCloseListener { events += "close" }
            loadInterstitialMedia(activity, SlotRequestParams())
        }
        await { events.isNotEmpty() }
        media.show(activity)
        idle(1)
        val view = adView(activity)
        // Each callback fires once, in show, click, close order.
        view.performClick()
        skip(view)
        idle(1)
        assertEquals(listOf("loaded", "show", "click", "close"), events)
        assertTrue(media.clickedStatus)
        // Closing removes the ad view from the content frame.
        assertNull(view.parent)
    }
}

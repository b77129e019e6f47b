package com.torbebex.reader.module.splash

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.baidu.mobads.sdk.api.StandInConfig
import com.bytedance.sdk.openadsdk.StandInAdView
import com.media.vortex.AdsTestBase
import com.media.vortex.basic.bridge.callback.IVortexEventCallback
import com.media.vortex.basic.media.type.splash.activity.MediaSplashActivity
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash after consent, with the ad configuration the app loads from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashMediaActivityTest : AdsTestBase() {

    @Before
    fun splash() {
        CommonParamsUtil.category = 1
        StandInConfig.splashMillis = 0L
    }

    @After
    fun restore() {
        StandInConfig.splashMillis = 5000L
    }

    @Test
    fun splashAdIsShownAndOnCloseTheAppGoesOnToHome() {
        loadMediaConfig()
        val splash = Robolectric.buildActivity(SplashMediaActivity::class.java).setup().get()
        await(3000) { shadowOf(splash).peekNextStartedActivity() != null }
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MediaSplashActivity::class.java.name, intent.component!!.className)
        val shown = Robolectric.buildActivity(MediaSplashActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // While the ad shows, the splash must not move on yet.
        assertNull(shadowOf(splash).nextStartedActivity)
        val ad = find(shown.window.decorView as ViewGroup)!!
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.layoutParams.height)
        (0 until ad.childCount).map { ad.getChildAt(it) }.first { it is TextView && it.text == "跳过" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Either activity may start Home, so both are read; exactly one start, of HomeActivity,
        // must result.
        val started = listOfNotNull(shadowOf(splash).nextStartedActivity, shadowOf(shown).nextStartedActivity)
        assertEquals(listOf(HomeActivity::class.java.name), started.map { it.component!!.className })
    }

    @Test
    fun groMoreSplashShowsTheSplashOfTheCustomAdapterItsServerNames() {
        server.adSlot("BQT", "8712001").add("price", null)
        loadMediaConfig()
        val shows = mutableListOf<Any?>()
        PlatformRegistry.eventCallback = object : IVortexEventCallback {
            // Records the slot_key of each show event, so the test sees which slots displayed an
            // ad.
            override fun handleEvent(event: String, params: HashMap<String, Any>) { if (event == "show") shows += params["slot_key"] }
        }
        val splash = Robolectric.buildActivity(SplashMediaActivity::class.java).setup().get()
        await(3000) { shadowOf(splash).peekNextStartedActivity() != null }
        val shown = Robolectric.buildActivity(MediaSplashActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both the GM splash slot and the BQT splash slot must report a show.
        assertEquals(setOf("gm_splash", "dt_bqt_splash"), shows.toSet())
        find(shown.window.decorView as ViewGroup)!!.let { ad -> (0 until ad.childCount).map { ad.getChildAt(it) }.first { it is TextView && it.text == "跳过" }.performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoFillTheAppGoesOnAtOnce() {
        server.adSlot("BQT", "8712001").add("price", null)
        server.adSlot("GM", "102001").add("price", null)
        loadMediaConfig()
        val splash = Robolectric.buildActivity(SplashMediaActivity::class.java).setup().get()
        await(3000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // With no fill, the splash starts Home itself and finishes.
        assertEquals(true, splash.isFinishing)
    }

    /**
     * Depth-first search, in child order, for the first StandInAdView; it returns null if there is
     * none, which the callers' !! turns into a failure.
     */
    private fun find(group: ViewGroup): StandInAdView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is StandInAdView) return child
            if (child is ViewGroup) find(child)?.let { return it }
        }
        return null
    }
}

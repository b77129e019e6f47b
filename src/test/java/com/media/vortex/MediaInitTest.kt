/*
 * Checks when MediaVortex initialises a registered platform. YLHPlatform is wrapped in Counting,
 * which counts initialize calls, while StandInConfig.initSuccess decides whether each call
 * succeeds. The test drives a failed first init, a retry through checkRetryInitialize, and repeat
 * calls that must not initialise again. initSuccess is shared, so it is restored after the test.
 */
package com.media.vortex

import android.app.Application
import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.media.vortex.basic.IPlatform
import com.media.vortex.hub.MediaVortex
import com.media.vortex.youLiangHui.YLHPlatform
import com.qq.e.comm.StandInConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MediaInitTest : AdsTestBase() {
    private var inits = 0

    private inner class Counting(private val real: IPlatform) : IPlatform by real {
        override fun initialize(application: Application, callback: (Boolean) -> Unit) {
            inits++
            real.initialize(application, callback)
        }
    }

    @After
    fun restore() {
        StandInConfig.initSuccess = true
    }

    @Test
    fun insertApplicationInitialisesRegisteredPlatformsOnceAndRetriesAFailedInit() {
        // The base already gave MediaVortex the application; clearing it lets insertApplication
        // below act as a first call.
        PlatformRegistry.application = null
        StandInConfig.initSuccess = false
        MediaVortex.insertPlatform("YLH", Counting(YLHPlatform("ylh_app")))
        // There is no application yet, so registering the platform does not initialise it.
        assertEquals(0, inits)
        val app = RuntimeEnvironment.getApplication()
        MediaVortex.insertApplication(app)
        // The second insertApplication does not start another init, so there is one call in all.
        MediaVortex.insertApplication(app)
        ShadowLooper.idleMainLooper()
        assertEquals(1, inits)
        // The failed init leaves initialStatus at 0.
        assertEquals(0, MediaVortex.initialStatus)

        StandInConfig.initSuccess = true
        MediaVortex.checkRetryInitialize()
        ShadowLooper.idleMainLooper()
        assertEquals(2, inits)
        assertEquals(1, MediaVortex.initialStatus)
        // Once the platform is initialised, neither a retry check nor another insertApplication
        // calls initialize again.
        MediaVortex.checkRetryInitialize()
        MediaVortex.insertApplication(app)
        assertEquals(2, inits)
    }
}

/*
 * Checks three things about app start. The launcher path goes through both splash activities to
 * HomeActivity. The consent prompt appears at first start and is remembered once agreed. The
 * application keeps fontScale at 1. The consent test watches the sm_anti_fraud preferences and
 * CommonParamsUtil.category to see that nothing is saved until the user agrees.
 */
package com.talrovan.reader

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.splash.SplashActivity
import com.torbebex.reader.module.splash.SplashMediaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherLeadsThroughTheSplashToHomeWithItsTabBar() {
        // startApp follows each started activity until HomeActivity, agreeing to any prompt on the
        // way.
        val reached = AppStart.startApp()
        assertEquals(
            listOf(SplashActivity::class.java, SplashMediaActivity::class.java, HomeActivity::class.java),
            reached.map { it.javaClass }
        )
        val home = reached.last() as HomeActivity
        // Home opens on tab 0 with at least four tab-bar children.
        assertEquals(0, home.currentTab)
        assertTrue(home.findViewById<ViewGroup>(R.id.home_tab_bar).childCount >= 4)
    }

    @Test
    fun consentIsAskedAtFirstStartAndKeptOnceGiven() {
        // Resetting category and clearing the file makes the splash treat this as a first start.
        CommonParamsUtil.category = 0
        smPreferences().edit().clear().commit()
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // While the prompt shows, the splash starts no activity and writes no device_id.
        assertNull(shadowOf(first).nextStartedActivity)
        assertFalse(smPreferences().contains("device_id"))

        // Declining finishes the splash and leaves category at 0.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(first.isFinishing)
        assertEquals(0, CommonParamsUtil.category)

        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Agreeing sets category to 1, writes device_id and starts SplashMediaActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, CommonParamsUtil.category)
        assertTrue(smPreferences().contains("device_id"))
        assertEquals(SplashMediaActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)

        // Forgets earlier dialogs, so a null below means the third start showed none.
        ShadowAlertDialog.reset()
        val third = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // With consent kept, the third splash goes straight on to SplashMediaActivity.
        assertEquals(SplashMediaActivity::class.java.name, shadowOf(third).nextStartedActivity.component!!.className)
    }

    private fun smPreferences() =
        RuntimeEnvironment.getApplication().getSharedPreferences("sm_anti_fraud", Context.MODE_PRIVATE)

    @Test
    fun applicationPinsTheFontScaleToOne() {
        // Even with the system font scale at 1.3, the application reports 1.
        RuntimeEnvironment.setFontScale(1.3f)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(1f, app.resources.configuration.fontScale)
        // A configuration context built with scale 1.5 also reports 1.
        val scaled = Configuration(app.resources.configuration).apply { fontScale = 1.5f }
        assertEquals(1f, app.createConfigurationContext(scaled).resources.configuration.fontScale)
    }
}

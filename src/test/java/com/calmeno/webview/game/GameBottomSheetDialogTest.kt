/*
 * Checks the game page's bottom sheet under Robolectric in two ways: opened directly with a reload
 * callback and a feedback callback, and opened from the more button in MobWebViewActivity. Each
 * case clicks one option on the latest shown dialog. It then checks the effect through the
 * shadowed WebView, the counters or the next started activity.
 */
package com.calmeno.webview.game

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mitabex.basic.config.AppConfigHelper
import com.talrovan.reader.R
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity
import net.ralterio.kit.utils.CustomWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GameBottomSheetDialogTest {

    @Test
    fun sheetReloadsThePageOrReportsFeedbackOrJustCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The sheet's Material views need a MaterialComponents theme on the activity.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val web = CustomWebView(activity).also { activity.setContentView(it) }
        web.loadUrl("https://example.com/game")
        var feedback = 0
        var reloads = 0
        // A new sheet is created for each option. Over the three clicks, one option reloads, one
        // reports feedback and one only closes, so both counters end at 1.
        listOf(R.id.u7h2, R.id.ae, R.id.K1).forEach { id ->
            GameBottomSheetDialog.createInstance(activity, { reloads++; web.reload() }, { feedback++ })
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue(sheet.isShowing)
            sheet.findViewById<View>(id).performClick()
            // Runs the posted dismissal so that isShowing reads false afterward.
            ShadowLooper.idleMainLooper()
            assertFalse(sheet.isShowing)
        }
        // A reload keeps the loaded URL, so the last loaded URL is still the game page.
        assertEquals("https://example.com/game", shadowOf(web).lastLoadedUrl)
        assertEquals(1 to 1, reloads to feedback)
    }

    @Test
    fun theWebPagesMoreButtonReloadsThePageOrOpensCustomerService() {
        // The page reads the URL it opens from the web_url extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), MobWebViewActivity::class.java).putExtra("web_url", "https://example.com/game")
        val page = Robolectric.buildActivity(MobWebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<CustomWebView>(R.id.web_view)
        page.findViewById<View>(R.id.web_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.u7h2).performClick()
        // The reload option reaches the page's own WebView.
        assertEquals(1, shadowOf(web).reloadInvocations)
        page.findViewById<View>(R.id.web_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ae).performClick()
        // The other option starts an ACTION_VIEW intent whose data is the wechat_kf_ul link from
        // the app configuration.
        val service = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to AppConfigHelper.appConfig.wechat_kf_ul, service.action to service.dataString)
    }
}

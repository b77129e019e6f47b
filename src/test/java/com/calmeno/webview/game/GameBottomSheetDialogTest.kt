package com.calmeno.webview.game

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talrovan.reader.R
import net.ralterio.kit.utils.CustomWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GameBottomSheetDialogTest {

    @Test
    fun sheetReloadsThePageOrReportsFeedbackOrJustCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val web = CustomWebView(activity).also { activity.setContentView(it) }
        web.loadUrl("https://example.com/game")
        var feedback = 0
        var reloads = 0
        listOf(R.id.u7h2, R.id.ae, R.id.K1).forEach { id ->
            GameBottomSheetDialog.createInstance(activity, { reloads++; web.reload() }, { feedback++ })
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue(sheet.isShowing)
            sheet.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(sheet.isShowing)
        }
        assertEquals("https://example.com/game", shadowOf(web).lastLoadedUrl)
        assertEquals(1 to 1, reloads to feedback)
    }
}

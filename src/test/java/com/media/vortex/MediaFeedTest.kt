/*
 * Checks that feed-style ads from YLH reach the app's dialogs in three cases. A list-flow ad
 * appears inside CommonRewardDialog using the app's own loaded configuration. A draw-feed ad
 * appears inside MobDrawFeedDialog. A list-flow request in BaseMobMediaDialog gets no fill. YLH is
 * registered through the base's recording wrapper before each test, and the global event callback
 * and any shown dialogs are reset afterwards so that none leak into the next test. Shown content
 * is compared with the title, description, button text and image URL in StandInConfig.
 */
package com.media.vortex

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.info.MediaMaterial
import com.bumptech.glide.request.SingleRequest
import com.calmeno.novel.dialog.CommonRewardDialog
import com.google.gson.Gson
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.callback.IVortexEventCallback
import com.media.vortex.hub.type.drawFeed.VortexDrawFeedMedia
import com.media.vortex.youLiangHui.YLHPlatform
import com.mitabex.basic.model.CommonReward
import com.qq.e.comm.StandInConfig
import com.talrovan.reader.R
import com.torbebex.reader.module.home.child.drama.dialog.MobDrawFeedDialog
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MediaFeedTest : AdsTestBase() {
    /**
     * Holds each event name with its parameters, in arrival order, as reported to
     * PlatformRegistry.eventCallback.
     */
    private val events = mutableListOf<Pair<String, HashMap<String, Any>>>()

    @Before
    fun ylh() {
        platform("YLH", YLHPlatform("ylh_app"))
    }

    @After
    fun restore() {
        // eventCallback is global; clearing it keeps later tests from appending to a finished
        // test's list.
        PlatformRegistry.eventCallback = null
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        ShadowDialog.reset()
    }

    private fun fragmentActivity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun flowAdIsBoundIntoTheRewardDialogWithItsMaterialAndItsClickIsReported() {
        // No position is registered here, so the flow slot comes from the configuration loaded
        // from the server.
        loadMediaConfig()
        PlatformRegistry.eventCallback = object : IVortexEventCallback {
            override fun handleEvent(event: String, params: HashMap<String, Any>) { events += event to params }
        }
        // The reward has attach_list_flow set to 1, and the dialog is then expected to show a flow
        // ad.
        CommonRewardDialog.show(fragmentActivity(), Gson().fromJson("{\"attach_list_flow\":1}", CommonReward::class.java))
        // The config load and the ad request finish asynchronously, so this waits up to 10 seconds
        // for the title to be filled.
        await(10000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mob_media_title)?.text?.isNotEmpty() == true }
        val dialog = ShadowDialog.getLatestDialog()
        val container = dialog.findViewById<ViewGroup>(R.id.mob_media_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(StandInConfig.title, dialog.findViewById<TextView>(R.id.mob_media_title).text)
        assertEquals(StandInConfig.description, dialog.findViewById<TextView>(R.id.mob_media_description).text)
        assertEquals(StandInConfig.buttonText, dialog.findViewById<TextView>(R.id.mob_media_action).text)
        val picture = dialog.findViewById<ImageView>(R.id.mob_media_picture)
        // Glide keeps its request in the ImageView's tag, and the private model field of
        // SingleRequest holds the URL it was asked to load.
        val request = picture.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as SingleRequest<*>
        assertEquals(StandInConfig.imageUrl, SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(request))

        dialog.findViewById<View>(R.id.mob_media_material).performClick()
        // The click is reported once as an improve event with scene other and action_type click,
        // and once as a click event for the slot.
        val click = events.single { it.first == "improve" && it.second["scene"] == "other" }.second
        assertEquals("click", click["action_type"])
        assertEquals(1, events.count { it.first == "click" && it.second["slot_key"] == "ylh_flow" })
    }

    @Test
    fun drawFeedAdLoadsIntoTheDrawFeedDialogContainer() {
        // A single Parallel tier holds one DrawFeed slot priced 100, which YLH fills.
        position("p_draw", tactics("Parallel", 0, slot("ylh_draw", "DrawFeed", "YLH", 100)))
        val activity = fragmentActivity()
        val media = VortexDrawFeedMedia("p_draw")
        var dialog: MobDrawFeedDialog? = null
        // The dialog is shown only from the success listener, so it exists only after the ad has
        // loaded.
        media.insertRequestSuccessListener { dialog = MobDrawFeedDialog.showDialog(activity, media) }
        media.loadDrawFeedMedia(activity, SlotRequestParams())
        // await idles the main looper until the dialog shows or one second passes.
        await { dialog?.isShowing == true }
        val container = dialog!!.findViewById<ViewGroup>(R.id.draw_feed_container)
        assertEquals(1, container.childCount)
        // The container holds the ad's own view instance, not a copy built from it.
        assertSame((media.loadMediaInstance() as MediaMaterial).mediaView, container.getChildAt(0))
    }

    @Test
    fun flowAdThatFailsToLoadTellsTheCallerAndShowsTheHiddenDialogAgain() {
        // answer = null makes the ad server return no fill for this slot.
        position("p_none", tactics("Parallel", 0, slot("ylh_none", "ListFlow", "YLH", 100, answer = null)))
        val dialog = BaseMobMediaDialog(fragmentActivity()).apply { showDialog() }
        val failures = mutableListOf<String>()
        var loaded = false
        dialog.requestFlowMedia("scene", "p_none", isShowDialog = true, onAdNotReadyCallback = { code, message -> failures += "$code $message" },
            onSuccessCallback = { loaded = true })
        // With isShowDialog set, the dialog is hidden while the ad loads.
        assertEquals(View.GONE, dialog.window!!.decorView.visibility)
        await { failures.isNotEmpty() }
        assertEquals(1, failures.size)
        // The failure message carries the scene name that was passed in.
        assertTrue(failures.single(), failures.single().contains(" scene: "))
        assertEquals(false, loaded)
        // The failure makes the dialog visible again.
        assertEquals(View.VISIBLE, dialog.window!!.decorView.visibility)
    }
}

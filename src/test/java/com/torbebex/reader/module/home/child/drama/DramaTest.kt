/*
 * Exercises the drama tab, the drama detail page, favourites, episode unlocking and the ads shown
 * while watching. Expected titles, categories and ids come from the dramas.json list read from
 * DJXSdk's resources, in file order. setUp loads the app configuration, which supplies the free
 * and per-unlock episode counts. It also clears the SDK preferences, where favourites are kept
 * under favor and unlocked episodes under unlocked_<id>, and tearDown restores an empty
 * configuration. Tests build activities, lay lists out at a fixed size so view holders exist,
 * click views and read visible texts with AppStart.texts.
 */
package com.torbebex.reader.module.home.child.drama

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.google.gson.Gson
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.model.AppConfig
import com.talrovan.reader.AppStart
import com.talrovan.reader.R
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.main.MainFragment
import com.torbebex.reader.module.home.child.drama.adapter.DramaFavorAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import com.torbebex.reader.module.home.child.drama.dialog.UnlockDialog
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.openadsdk.StandInAdView
import com.media.vortex.AdsTestBase
import com.media.vortex.youLiangHui.YLHPlatform
import com.media.vortex.kuaiShou.KSPlatform
import com.mitabex.basic.model.ModuleMediaConfig
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.module.home.child.drama.dialog.MobDrawFeedDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DramaTest : AdsTestBase() {

    /**
     * Parsed again for every test instance, so a test that changes an item's index does not affect
     * the next test.
     */
    private val all: List<DJXDrama> =
        Gson().fromJson(DJXSdk::class.java.getResourceAsStream("dramas.json")!!.reader(), Array<DJXDrama>::class.java).toList()

    @Before
    fun setUp() {
        CommonParamsUtil.category = 1
        var loaded = false
        // The callback sets loaded, and await waits for it with 5000 as its limit, so tests see
        // the loaded freeDramaSize and onceUnlockSize.
        AppConfigHelper.initAppConfig { loaded = true }
        await(5000) { loaded }
        // Cleared with commit, which writes at once, so favourites and unlocks from an earlier
        // test do not leak in.
        djxPrefs().edit().clear().commit()
    }

    /** The SDK stand-in keeps the preferences of the first test's application. */
    private fun djxPrefs() = (DJXSdk::class.java.getDeclaredField("prefs\$delegate").apply { isAccessible = true }.get(DJXSdk) as Lazy<*>).value as SharedPreferences

    @After
    fun tearDown() {
        // Put back to a default AppConfig so the next setUp starts from it.
        AppConfigHelper.appConfig = AppConfig()
    }

    /**
     * Runs the tasks due on the main looper now, without moving its clock.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * The home_tab extra 3 opens the home page on the drama theatre, which theater() then finds in
     * home_container.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("home_tab", 3))
        .setup().also { idle() }

    private fun theater(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.home_container) as DramaTheaterFragment

    /**
     * Only pages the pager has already created are children, so tests select a page before looking
     * it up.
     */
    private fun pages(theater: Fragment) = theater.childFragmentManager.fragments.filterIsInstance<DramaHomeChildFragment>()

    private fun layout(list: RecyclerView) {
        // An exact height of 100000 px makes the list lay out every row, so a holder exists for
        // any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 100000)
    }

    private fun gridTitles(page: DramaHomeChildFragment): List<String> {
        val adapter = page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!
        // With a ConcatAdapter the drama grid is the second adapter, placed after the history row
        // that sits at position 0.
        val dramaAdapter = if (adapter is ConcatAdapter) adapter.adapters[1] as DramaAdapter else adapter as DramaAdapter
        return dramaAdapter.currentList.map { it.drama!!.title }
    }

    @Test
    fun dramaTabShowsItsCategoriesAndEachCategorysDramas() {
        val theater = theater(home().get())
        val categories = all.map { it.type }.distinct()
        val texts = AppStart.texts(theater.requireView().findViewById(R.id.magic_indicator))
        // The tabs are the featured tab followed by each type in order of its first appearance in
        // the list.
        assertEquals(listOf("精选") + categories, texts)
        val pager = theater.requireView().findViewById<ViewPager2>(R.id.view_pager)
        (listOf<String?>(null) + categories).forEachIndexed { i, category ->
            pager.setCurrentItem(i, false)
            idle()
            // Page 0 has no category argument, so null selects it, and its expected titles are the
            // whole list.
            val page = pages(theater).first { it.arguments?.getString("category") == category }
            assertEquals(all.filter { category == null || it.type == category }.map { it.title }, gridTitles(page))
        }
    }

    @Test
    fun openedDramaPlaysAndJoinsTheHistoryRowAndOnceFavouredTheFavourites() {
        val controller = home()
        val home = controller.get()
        val page = pages(theater(home)).first()
        val grid = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        layout(grid)
        // Position 0 is the history row and position 1 the first drama, so position 2 opens
        // all[1].
        grid.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.container).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(DramaDetailActivity::class.java, intent).setup().get()
        idle()
        val screen = AppStart.texts(detail.window.decorView)
        // The detail page shows the title, the first episode out of the total and a playing label.
        assertTrue(screen.toString(), all[1].title in screen && "第1集 / 共${all[1].total}集" in screen && screen.any { it.startsWith("播放中") })
        buttons(detail.window.decorView).first { it.text == "收藏" }.performClick()

        // Pausing and resuming the home page refreshes it, so the history row now holds the drama
        // just opened.
        controller.pause().resume(); idle(); layout(grid)
        val history = grid.findViewHolderForAdapterPosition(0) as DramaHistoriesHolder
        val row = history.viewBinding.historyRecyclerView
        assertEquals(View.VISIBLE, history.viewBinding.historyLayout.visibility)
        assertEquals(listOf(all[1].title), (row.adapter as DramaAdapter).currentList.map { it.drama!!.title })

        // A freshly hosted favourites page lists the favoured drama.
        assertEquals(listOf(all[1].title), favorItems(hostFavor().second).map { it.title })
    }

    @Test
    fun goDramaAfterTheFavouritesLandsOnTheDramaTab() {
        // Seeds one favourite before the home page is built.
        djxPrefs().edit().putString("favor", all[0].id.toString()).commit()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }
        val home = controller.get()
        val main = home.supportFragmentManager.findFragmentByTag("0") as MainFragment
        // Switches the main fragment's pager to page 2 and lays out the window so the favourites
        // list has a size.
        main.requireView().findViewById<ViewPager2>(R.id.content).setCurrentItem(2, false)
        home.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        idle()
        val list = main.dramaFavorFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).also { layout(it) }
        // The tapped row starts an activity. Delivering that intent to the home page with
        // newIntent must switch it to the drama theatre.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        controller.newIntent(shadowOf(home).nextStartedActivity)
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_container) is DramaTheaterFragment)
    }

    /**
     * Collects every Button in the view tree depth first, in child order.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Hosts a fresh DramaFavorFragment in a plain FragmentActivity. commitNow attaches it
     * synchronously, so its view exists on return.
     */
    private fun hostFavor(): Pair<ActivityController<FragmentActivity>, DramaFavorFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.drama_detail_container })
        val favor = DramaFavorFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(R.id.drama_detail_container, favor).commitNow()
        idle()
        return controller to favor
    }

    private fun favorItems(favor: DramaFavorFragment): List<DJXDrama> {
        val list = favor.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = ((list.adapter as ConcatAdapter).adapters.first { it is DramaFavorAdapter }) as DramaFavorAdapter
        // The comparison is by identity, so only entries that are the very object
        // createPlaceholder returns are removed.
        return adapter.items.filter { it !== DramaFavorAdapter.createPlaceholder() }
    }

    @Test
    fun favouritesPageTwentyAtATimeAndSwitchBetweenListAndGrid() {
        // Every drama is favoured, in file order.
        djxPrefs().edit().putString("favor", all.joinToString(",") { it.id.toString() }).commit()
        // layoutType 1 gives a single-column list with one item decoration, and only the first 20
        // favourites are loaded.
        CommonParamsUtil.layoutType = 1
        val (controller, favor) = hostFavor()
        val list = favor.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(20, favorItems(favor).size)
        assertTrue(list.layoutManager is LinearLayoutManager && list.layoutManager !is GridLayoutManager)
        assertEquals(1, list.itemDecorationCount)

        // Two rounds of layout and idle, with every row visible at this height, load the remaining
        // favourites.
        layout(list); idle(); layout(list); idle()
        assertEquals(all.map { it.title }, favorItems(favor).map { it.title })

        CommonParamsUtil.layoutType = 0
        // The layout type is read again when the page resumes. Type 0 gives a six-column grid
        // without decoration, and switching back to 1 restores the decoration.
        controller.pause().resume(); idle()
        assertEquals(6, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(0, list.itemDecorationCount)
        CommonParamsUtil.layoutType = 1
        controller.pause().resume(); idle()
        assertEquals(1, list.itemDecorationCount)
    }

    private fun play(drama: DJXDrama): DramaDetailActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        openDrama(drama, host, DJXDramaEnterFrom.DEFAULT)
        // openDrama starts the detail page from a blank host, and the page is built from that
        // intent and then idled.
        return Robolectric.buildActivity(DramaDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get().also { idle() }
    }

    @Test
    fun lockedEpisodeAsksToUnlockAndStaysLockedWhenCancelled() {
        // One past the free episode count makes the episode locked; for example, a freeDramaSize
        // of 5 gives episode 6.
        val drama = all[0].also { it.index = AppConfigHelper.appConfig.freeDramaSize + 1 }
        val detail = play(drama)
        val dialog = ShadowDialog.getLatestDialog() as UnlockDialog
        assertTrue(dialog.isShowing && "本集未解锁" in AppStart.texts(detail.window.decorView))
        // Cancelling closes the dialog, but the locked notice stays and no unlock is stored.
        dialog.binding.cancelButton.performClick(); idle()
        assertFalse(dialog.isShowing)
        assertTrue("本集未解锁" in AppStart.texts(detail.window.decorView))
        assertEquals(0, djxPrefs().getInt("unlocked_${drama.id}", 0))
    }

    @Test
    fun finishedEpisodeIsReportedToTheListenersUntilTheirOwnerIsDestroyed() {
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val finished = mutableListOf<Map<String, Any?>?>()
        val listener = object : IDJXDramaListener() {
            override fun onDJXVideoCompletion(map: Map<String, Any?>?) { finished += map }
        }
        // The listener is tied to owner's lifecycle, so destroying owner must remove it from
        // listeners.
        DramaVideoEventListener.addListener(owner.get().lifecycle, listener)
        play(all[2])
        // Within ten seconds the first episode finishes, and the listener receives one completion
        // carrying the drama id and episode 1.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(listOf(all[2].id to 1), finished.map { it!!["drama_id"] to it["index"] })
        owner.destroy()
        assertFalse(listener in DramaVideoEventListener.listeners)
    }

    private fun watch(detail: DramaDetailActivity, dialog: UnlockDialog, seconds: Long) {
        // Confirming starts a reward video, whose ad view is the last child added to the content
        // view.
        dialog.binding.confirmButton.performClick()
        val content = detail.findViewById<ViewGroup>(android.R.id.content)
        await { content.getChildAt(content.childCount - 1) is StandInAdView }
        // Advances the clock by the given seconds of viewing, then taps the skip text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        val ad = content.getChildAt(content.childCount - 1) as StandInAdView
        (0 until ad.childCount).map { ad.getChildAt(it) }.first { it is TextView && it.text == "跳过" }.performClick()
        idle()
    }

    @Test
    fun confirmingTheUnlockPlaysARewardVideoAndUnlocksOnlyWhenItIsWatchedToTheEnd() {
        // Reward videos last 15 s in this test.
        com.qq.e.comm.StandInConfig.videoMillis = 15000L
        loadMediaConfig()
        val drama = all[0].also { it.index = AppConfigHelper.appConfig.freeDramaSize + 1 }
        val detail = play(drama)
        val dialog = ShadowDialog.getLatestDialog() as UnlockDialog
        // Skipping after 5 s keeps the episode locked and the dialog open.
        watch(detail, dialog, 5)
        assertTrue(dialog.isShowing && "本集未解锁" in AppStart.texts(detail.window.decorView))
        // Skipping after 16 s, past the 15 s length, unlocks the episode.
        watch(detail, dialog, 16)
        assertFalse(dialog.isShowing)
        val screen = AppStart.texts(detail.window.decorView)
        assertTrue(screen.toString(), "本集未解锁" !in screen && screen.any { it.startsWith("播放中") })
        // The stored value is the last unlocked episode, counting onceUnlockSize episodes from
        // index; for example, index 6 with a size of 3 stores 8.
        assertEquals(drama.index + AppConfigHelper.appConfig.onceUnlockSize - 1, djxPrefs().getInt("unlocked_${drama.id}", 0))
    }

    @Test
    fun drawFeedAdShowsFullScreenLockedUntilItsCountdownRunsOut() {
        loadMediaConfig()
        play(all[2])
        // After 10 s of playback a draw feed ad dialog opens.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        await { ShadowDialog.getLatestDialog() is MobDrawFeedDialog }
        val dialog = ShadowDialog.getLatestDialog() as MobDrawFeedDialog
        val root = dialog.window!!.decorView
        assertTrue(root.findViewById<ViewGroup>(R.id.draw_feed_container).childCount > 0)
        // The countdown text starts with a single digit of seconds.
        assertTrue(root.findViewById<TextView>(R.id.countdown_text).text.matches(Regex("\\d秒后继续上滑观看")))
        // Back is blocked while the countdown runs.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing && dialog.isDismissBlocked)
        // Five seconds later the countdown has run out, its text changes and back closes the
        // dialog.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("上滑继续观看", root.findViewById<TextView>(R.id.countdown_text).text.toString())
        dialog.onBackPressed()
        assertFalse(dialog.isShowing)
    }
}

/*
 * Plays the network book through ListenerManager, the bound ListenerService and the listener page
 * against the test server, then checks what the page, the notification, the database and the
 * server report. Before each test the database is emptied, and a service is created with its
 * binder registered, so any bind to ListenerService receives this very instance and tests can read
 * its duration. Tests then open the page, move the main looper's clock with idle and tap
 * notification actions by index. ListenerManager is called statically, so its state outlives a
 * test; release tears it down, resets the speed and destroys any page that was opened.
 */
package com.torbebex.reader.manager.listener

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.ServerTest
import com.talrovan.reader.R
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.Book
import com.torbebex.basic.utils.params.CommonParamsUtil
import androidx.recyclerview.widget.RecyclerView
import com.talrovan.reader.AppStart
import com.torbebex.reader.adapter.catalog.CatalogAdapter
import com.torbebex.reader.dialogFragment.CatalogDialogFragment
import com.torbebex.reader.dialogFragment.ListenerTimingDialogFragment
import com.torbebex.reader.module.reader.child.ReaderTaskSheetFragment
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_COMPLETED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_IDLE
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_PAUSED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_STARTED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_STOPPED
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.talrovan.reader.MediaDecoder
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** Listening to the network book b1001 of the server stand-in: its chapters' audio from the server is played. */
class ListenerManagerTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The id is the one the chapter links b1001/N use, and the name is what the page title is
     * checked against.
     */
    private val book = Book().apply { bookId = "b1001"; catalogId = "toc_b1001"; name = "星河剑主" }
    /**
     * Only tests that open the page set this, so release checks isInitialized before destroying
     * it.
     */
    private lateinit var controller: ActivityController<ListenerActivity>
    private lateinit var service: ListenerService

    @Before
    fun bindService() {
        // Emptied first so that history written by an earlier test cannot satisfy the history
        // check of a later one.
        BookDatabase.getDatabase(app).clearAllTables()
        service = Robolectric.buildService(ListenerService::class.java).create().get()
        // From here on, binding to ListenerService in this application hands out this service's
        // binder, so ListenerManager drives the same object the tests query.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ListenerService::class.java), service.onBind(Intent()))
        MediaDecoder.install()
        // Every test starts from -999, and the tests about free listening time overwrite it after
        // setup.
        CommonParamsUtil.todayListenerParams().value = -999
    }

    @After
    fun release() {
        // Release runs before the page is destroyed. The speed goes back to 1x because the speed
        // test leaves it at 1.5x.
        ListenerManager.release()
        ListenerManager.setSpeed(1f)
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    /**
     * Downloads the same chapter audio the manager plays, from the link b1001/N, and measures it,
     * so a test can move the clock by exactly one chapter.
     */
    private fun audioMillis(chapter: Int) = MediaDecoder.durationMillis(URL(server.url() + "chapter/audio?link=b1001/$chapter").readBytes())

    /**
     * Moves the paused main looper forward by the given time and runs whatever falls due in it;
     * playback callbacks and timers fire only through this.
     */
    private fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun listen(): ListenerActivity {
        // setup runs create, start and resume, and the idle that follows lets the binding finish
        // and the first chapter start.
        controller = Robolectric.buildActivity(ListenerActivity::class.java, Intent(app, ListenerActivity::class.java).putExtra("book", book)).setup()
        idle()
        return controller.get()
    }

    private fun text(id: Int) = controller.get().findViewById<TextView>(id).text.toString()

    /**
     * single() fails unless there is exactly one notification, so every use also checks that there
     * are no duplicates.
     */
    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    /**
     * Action indexes used by these tests: 0 goes to the previous chapter, 1 toggles play and
     * pause, and 2 goes to the next chapter.
     */
    private fun press(action: Int) {
        notification().actions[action].actionIntent.send()
        idle()
    }

    private fun waitFor(check: () -> Boolean) {
        // Each of up to 30 rounds sleeps 50 ms of real time and then advances the looper 10 ms, so
        // work on other threads can post back. After about 1.5 s of sleep it asserts once more, so
        // a timeout fails the test.
        repeat(30) { if (check()) return; Thread.sleep(50); idle(10) }
        assertTrue(check())
    }

    @Test
    fun listenerPageBindsTheServiceAndPlaysTheFirstChapterAudio() {
        listen()
        assertEquals(STATE_STARTED, ListenerManager.getState())
        assertEquals(listOf("星河剑主", "第一章 锈剑", "暂停"), listOf(text(R.id.book_name), text(R.id.chapter_name), text(R.id.play)))
        assertEquals("b1001/1", ListenerManager.getCurrentChapter()!!.url)
        assertEquals(audioMillis(1), service.getDuration())
        // A length of over 200 seconds shows that real chapter audio was decoded.
        assertTrue(audioMillis(1) > 200_000)
        // History records sequence 0 for the first chapter and marks the entry as listening.
        assertEquals(listOf(0, "listen"), LocalDataRepository.getHistory("b1001")!!.let { listOf(it.sequence, it.browseType) })
    }

    @Test
    fun listenInTheReaderMenuPlaysTheChapterRead() {
        // The reader opens at sequence 1, the second chapter.
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, Intent(app, ReaderActivity::class.java).putExtra("book", book).putExtra("sequence", 1)).setup()
        idle()
        reader.get().findViewById<View>(R.id.listen).performClick()
        val started = shadowOf(reader.get()).nextStartedActivity
        // The listener page is built from the intent the reader started, so group 1 proves the
        // sequence was passed on.
        controller = Robolectric.buildActivity(ListenerActivity::class.java, started).setup()
        idle()
        assertEquals(listOf(1, STATE_STARTED, "第二章 剑鸣"), listOf(ListenerManager.group, ListenerManager.getState(), text(R.id.chapter_name)))
        reader.pause().stop().destroy()
    }

    @Test
    fun notificationPreviousPlayAndNextReachTheManager() {
        listen()
        // Two taps from the 1x set in release give 1.5x, and the next-chapter press below must
        // keep that speed.
        repeat(2) { controller.get().findViewById<View>(R.id.speed).performClick() }
        press(2)
        assertEquals(listOf(1, STATE_STARTED, "第二章 剑鸣"), listOf(ListenerManager.group, ListenerManager.getState(), text(R.id.chapter_name)))
        assertEquals(listOf(1.5f, "1.5x"), listOf(ListenerManager.speed, text(R.id.speed)))
        press(0)
        assertEquals(listOf(0, "第一章 锈剑"), listOf(ListenerManager.group, text(R.id.chapter_name)))
        press(1)
        // Pausing relabels both the page button and the notification's play action.
        assertEquals(listOf(STATE_PAUSED, "播放", "播放"), listOf(ListenerManager.getState(), text(R.id.play), notification().actions[1].title))
        press(1)
        assertEquals(STATE_STARTED, ListenerManager.getState())
    }

    @Test
    fun sleepTimerChosenInTheDialogStopsPlaybackWhenItRunsOut() {
        val activity = listen()
        activity.findViewById<View>(R.id.timing).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ListenerTiming") as ListenerTimingDialogFragment
        val ten = dialog.requireView().findViewById<TextView>(R.id.tv_timing10)
        ten.performClick()
        assertEquals(listOf(10, BasicResource.orangeVivid), listOf(ListenerManager.currentTiming(), ten.currentTextColor))
        dialog.requireView().findViewById<View>(R.id.view_close).performClick()
        idle()
        assertTrue(!dialog.isAdded)
        // Nine minutes in, the timer has not run out; one more minute stops playback, after which
        // the timer reads -2.
        idle(9 * 60_000)
        assertEquals(STATE_STARTED, ListenerManager.getState())
        idle(60_000)
        assertEquals(listOf(STATE_STOPPED, -2, "播放"), listOf(ListenerManager.getState(), ListenerManager.currentTiming(), text(R.id.play)))
    }

    @Test
    fun listeningSecondsAreCountedAndReportedToTheServer() {
        // Gives 120 seconds of free time today and 14 listened seconds not yet reported.
        CommonParamsUtil.todayListenerParams().value = 120
        CommonParamsUtil.listenerTimeParams().value = 14
        listen()
        // The listened count returns to 0 once it has been sent.
        waitFor { CommonParamsUtil.listenerTimeParams().value == 0 }
        val user = OkHttpClient().newCall(Request.Builder().url(server.url() + "user/info").build()).execute().body!!.string()
        // The 14 preloaded seconds plus one counted during playback reach the server as 15.
        assertTrue(user, user.contains("\"listen_time\":15"))
        assertTrue(CommonParamsUtil.todayListenerParams().value < 120)
        idle()
        assertEquals("今日免费听书剩余 1 分钟", text(R.id.status_text))
    }

    private fun layout(list: RecyclerView): RecyclerView {
        // Width is exactly 1080 and height at most 4000, so the list lays out its rows and view
        // holders exist for the assertions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun withTodaysFreeTimeUsedUpPlaybackStopsAndTheNotificationOpensTheListenerPage() {
        // With no free time left today, playback stops by itself.
        CommonParamsUtil.todayListenerParams().value = 0
        listen()
        waitFor { ListenerManager.getState() == STATE_STOPPED }
        // Cleared so that the next started activity is the one opened by the notification.
        shadowOf(app).clearNextStartedActivities()
        press(1)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ListenerActivity::class.java.name, opened.component!!.className)
        // The page opened from the notification is marked with from_notify, and playback stays
        // stopped.
        assertTrue(opened.getBooleanExtra("from_notify", false))
        assertEquals(STATE_STOPPED, ListenerManager.getState())
        val page = Robolectric.buildActivity(ListenerActivity::class.java, opened).setup().get()
        // Opening the page without free time shows the VIP dialog, whose confirm button leads to
        // VipCenterActivity.
        val vip = org.robolectric.shadows.ShadowDialog.getLatestDialog() as net.ralterio.kit.ui.dialog.CommonOpenVipDialog
        vip.findViewById<android.view.View>(R.id.dialog_confirm).performClick()
        assertEquals(com.calmeno.novel.ui.activity.VipCenterActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFinishedChapterGoesOnToTheNextButNotWhenTimedToItsEndAndTheLastEndsTheBook() {
        listen()
        // After exactly the first chapter's length, playback has moved on to group 1 and is still
        // started.
        idle(audioMillis(1).toLong())
        assertEquals(listOf(1, STATE_STARTED), listOf(ListenerManager.group, ListenerManager.getState()))
        // Timing -1 ends playback at the current chapter's end: the state becomes completed, the
        // group stays 1 and the timer reads -2.
        ListenerManager.setTiming(-1)
        idle(audioMillis(2).toLong())
        assertEquals(listOf(1, STATE_COMPLETED, -2), listOf(ListenerManager.group, ListenerManager.getState(), ListenerManager.currentTiming()))
        // Group 2 is the last of the three chapters, so after its length plus 100 ms the
        // book-finished toast appears.
        ListenerManager.playChapter(2)
        idle(audioMillis(3) + 100L)
        assertEquals("本书已听完", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chapterPickedInTheListenerCatalogueIsPlayed() {
        val activity = listen()
        activity.findViewById<View>(R.id.catalog).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ListenerCatalog") as CatalogDialogFragment
        val list = layout(dialog.requireView().findViewById(R.id.catalog_list))
        assertEquals(listOf("第一章 锈剑", "第二章 剑鸣", "第三章 出山"), AppStart.texts(list))
        assertEquals(BasicResource.orangeVivid, (list.findViewHolderForAdapterPosition(0) as CatalogAdapter.ChapterHolder).textView.currentTextColor)
        (list.findViewHolderForAdapterPosition(2) as CatalogAdapter.ChapterHolder).textView.performClick()
        idle()
        // Tapping group 2 plays it with the link b1001/3 and closes the dialog.
        assertEquals(listOf(2, STATE_STARTED, "第三章 出山"), listOf(ListenerManager.group, ListenerManager.getState(), text(R.id.chapter_name)))
        assertEquals("b1001/3", ListenerManager.getCurrentChapter()!!.url)
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun taskSheetOnTheListenerPageListsTheListeningTaskFirst() {
        val activity = listen()
        activity.findViewById<View>(R.id.task).performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ReaderTaskSheetFragment") as ReaderTaskSheetFragment
        val texts = AppStart.texts(layout(sheet.requireView().findViewById(R.id.task_list))).joinToString("|")
        // The index of the listening text must be at least 0 and below the index of the reading
        // text. So both must be present and listening must come first; a missing listening task
        // gives -1 and fails.
        assertTrue(texts, texts.indexOf("听书时长") in 0 until texts.indexOf("阅读时长"))
    }

    @Test
    fun exitEndsTheSessionAndLaterNotificationClicksAreIgnored() {
        val activity = listen()
        // The play action's intent is kept before exit so it can be sent after the session has
        // ended.
        val play = notification().actions[1].actionIntent
        activity.findViewById<View>(R.id.exit).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(listOf(false, STATE_IDLE), listOf(ListenerManager.isListening(), ListenerManager.getState()))
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        shadowOf(app).clearNextStartedActivities()
        // Sending it now changes no state and opens no page.
        play.send()
        idle()
        assertEquals(STATE_IDLE, ListenerManager.getState())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

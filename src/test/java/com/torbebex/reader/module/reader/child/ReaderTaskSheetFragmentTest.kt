/*
 * Robolectric tests of the reader's task sheet against a local Server that each test starts and
 * stops. A test seeds server state through ApiService calls or the user repository, opens the
 * reader, taps the task button and reads the sheet fragment found by its tag. Row texts come from
 * listTexts, which lays the task list out by hand so its rows are bound. Replies that arrive off
 * the main thread are awaited by bounded polling: short sleeps, each followed by draining the main
 * looper.
 */
package com.torbebex.reader.module.reader.child

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.home.taskCenter.TaskCenterFragment
import com.calmeno.novel.dialog.CommonRewardDialog
import com.calmeno.novel.task.dialog.NewTaskExchangeDialog
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.ServerTest
import com.torbebex.basic.bean.User
import com.mitabex.basic.net.api.service.ApiService
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import com.calmeno.novel.dialog.SmallWithdrawTaskSheetDialogFragment
import com.talrovan.reader.AppStart
import com.talrovan.reader.R
import com.torbebex.reader.module.reader.ReaderTestBase
import net.ralterio.kit.ui.activity.ContainerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import server.Server

class ReaderTaskSheetFragmentTest : ReaderTestBase() {
    private lateinit var server: Server

    @Before
    fun startServer() {
        server = Server.start(0)
        System.setProperty("app.server.url", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        ServerTest.restoreServerUrl()
    }

    /**
     * The cast fails when no sheet is showing, so call this only after tapping the task button and
     * idling the main looper.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("ReaderTaskSheetFragment") as ReaderTaskSheetFragment

    private fun listTexts(): String {
        val list = sheet().requireView().findViewById<RecyclerView>(R.id.task_list)
        // Measuring at exactly 1080 px wide and at most 4000 px high, then laying out, makes the
        // RecyclerView create and bind its rows so their texts can be read; rows below 4000 px
        // would stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return AppStart.texts(list).joinToString("|")
    }

    @Test
    fun sheetShowsTheBookTaskProgressAndOpensTheTaskCentre() {
        // Seeds the server before the reader opens; the sheet is then expected to show a score of
        // 30.
        ApiService.requestService.commonAdReward("task_drink", null).blockingFirst()
        open()
        activity.findViewById<View>(R.id.task).performClick()
        ShadowLooper.idleMainLooper()
        val view = sheet().requireView()
        assertEquals("30", view.findViewById<TextView>(R.id.score_text).text.toString())
        val texts = listTexts()
        assertTrue(texts, texts.contains("阅读时长") && texts.contains("进度 0/10") && texts.contains("1分钟+50 5分钟+100 10分钟+200"))
        // The reading row must come before the listening row; if 听书时长 were missing, its index
        // would be -1, the range would be empty and the check would fail.
        assertTrue(texts, texts.indexOf("阅读时长") in 0 until texts.indexOf("听书时长"))

        view.findViewById<View>(R.id.goto_task_center).performClick()
        val next = shadowOf(activity).nextStartedActivity
        val centre = Robolectric.buildActivity(ContainerActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(centre.supportFragmentManager.findFragmentById(R.id.fragment_container) is TaskCenterFragment)
    }

    @Test
    fun aReachedListeningStageIsClaimedFromTheSheetWhichThenReloads() {
        // Four listening-time reports are expected to reach the first listening stage, so that row
        // offers 领取.
        runBlocking { repeat(4) { ApiService.requestService.reportBookListenerTime("b1001") } }
        open()
        activity.findViewById<View>(R.id.task).performClick()
        ShadowLooper.idleMainLooper()
        // Called only for its layout side effect, so the rows exist as child views for the search
        // below, which throws if no row holds 听书时长.
        listTexts()
        val list = sheet().requireView().findViewById<RecyclerView>(R.id.task_list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { AppStart.texts(it).contains("听书时长") }
        assertTrue(AppStart.texts(row).contains("领取"))
        row.performClick()
        // Up to 40 rounds of a 25 ms sleep and a looper drain, about one second, wait for the
        // claim reply; the cast below fails if the reward dialog never shows.
        repeat(40) { if (ShadowDialog.getLatestDialog() !is CommonRewardDialog) { Thread.sleep(25); ShadowLooper.idleMainLooper() } }
        val reward = ShadowDialog.getLatestDialog() as CommonRewardDialog
        assertEquals("50", reward.findViewById<TextView>(R.id.score_tv).text.toString())
        assertEquals("50", sheet().requireView().findViewById<TextView>(R.id.score_text).text.toString())
        assertTrue(listTexts(), listTexts().contains("1分钟+50✓"))
        reward.dismiss()
    }

    @Test
    fun closingTheSheetBeforeTheExchangeResultShowsDoesNotCrash() {
        repeat(4) { ApiService.requestService.commonAdReward("task_drink", null).blockingFirst() }
        LocalDataRepository.saveUser(User().apply { id = 10001 })
        open()
        activity.findViewById<View>(R.id.task).performClick()
        ShadowLooper.idleMainLooper()
        sheet().requireView().findViewById<View>(R.id.coin_action).performClick()
        // The reply arrives, and the sheet is closed while the result dialog waits on its delay.
        repeat(10) { Thread.sleep(30); ShadowLooper.idleMainLooper() }
        sheet().requireView().findViewById<View>(R.id.close_view).performClick()
        // One second of looper time lets any delayed post run; the assertion fails if the exchange
        // dialog still shows after the sheet has closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(ShadowDialog.getShownDialogs().none { it is NewTaskExchangeDialog })
    }

    @Test
    fun theSheetsCashOpensTheSmallWithdrawTaskSheetForReading() {
        open()
        activity.findViewById<View>(R.id.task).performClick()
        ShadowLooper.idleMainLooper()
        sheet().requireView().findViewById<View>(R.id.money_text).performClick()
        var small: SmallWithdrawTaskSheetDialogFragment? = null
        repeat(100) {
            // Up to 100 rounds, about 2.5 s; once the sheet is found the loop stops sleeping, and
            // small!! below throws if it never appeared.
            if (small == null) { Thread.sleep(25); ShadowLooper.idleMainLooper() }
            small = activity.supportFragmentManager.fragments.filterIsInstance<SmallWithdrawTaskSheetDialogFragment>().firstOrNull()
        }
        val view = small!!.requireView()
        assertEquals("0.3", view.findViewById<TextView>(R.id.tv_mini_money).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("阅读时长"))
    }

    /**
     * Reads the raw user/info reply straight from the test server; server.url() must end with a
     * slash, since the path is appended directly.
     */
    private fun readTime(): String = OkHttpClient().newCall(Request.Builder().url(server.url() + "user/info").build()).execute().body!!.string()

    private fun waitForReadTime(seconds: Int) {
        // The trailing comma keeps 45 from matching a value of 450 and requires read_time not to
        // be the last field; after 40 failed rounds, the assertion shows the last reply.
        repeat(40) { if (!readTime().contains("\"read_time\":$seconds,")) { Thread.sleep(25); ShadowLooper.idleMainLooper() } }
        assertTrue(readTime(), readTime().contains("\"read_time\":$seconds,"))
    }

    @Test
    fun readingTimeIsCountedWhileAPageIsReadAndReachesTheSheetsReadTask() {
        val reader = open()
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS)
        // Only the page's first 50 seconds count, reported 15 at a time.
        waitForReadTime(45)
        reader.nextPage()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // Ten more seconds after the page turn are expected to add one 15-second report, bringing
        // the total from 45 to 60.
        waitForReadTime(60)
        activity.findViewById<View>(R.id.task).performClick()
        ShadowLooper.idleMainLooper()
        val texts = listTexts()
        // Sixty seconds make one minute, which the sheet shows as progress 1/10, so the first
        // stage can be claimed.
        assertTrue(texts, texts.contains("阅读时长") && texts.contains("进度 1/10") && texts.contains("领取"))
    }
}


/*
 * Drives HomeActivity's task centre tab with RxJava work made synchronous. It covers the task list
 * and pull to refresh, the weekly sign-in, exchanging coins and withdrawing, claiming and
 * video-doubling a finished task, video and feed ad tasks, and the ad and app trial rows that pay
 * after a timed trial. setUp stores user 10001 and opens home on tab 2, and tearDown dismisses
 * every dialog, destroys the activity and resets the Rx plugins. Between steps, settle advances
 * the main looper. Coins are granted through ApiService by claim and read back with score. Trial
 * timing rests on the wall clock, so tests shift the stored start times with reflection.
 */
package com.calmeno.novel.ui.home.taskCenter

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import com.mitabex.basic.net.ServerTest
import org.robolectric.RuntimeEnvironment
import android.view.ViewGroup
import android.widget.TextView
import com.calmeno.novel.dialog.TaskCenterSignDialog
import com.mitabex.basic.util.sp.SPUtils
import com.calmeno.novel.ui.account.WithdrawActivity
import com.calmeno.novel.dialog.CommonRewardDialog
import com.calmeno.novel.dialog.CommonToastRewardDialog
import com.calmeno.novel.ui.home.taskCenter.helper.TaskCenterHelper
import com.calmeno.novel.task.dialog.NewTaskExchangeDialog
import com.torbebex.reader.dialog.UserSignDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.api.service.ApiService
import com.talrovan.reader.AppStart
import com.talrovan.reader.R
import com.torbebex.basic.bean.User
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import com.media.vortex.basic.activity.flow.MediaFlowActivity
import org.junit.After
import com.renrezo.base.widget.dialog.DialogManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server
import java.time.Duration
import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.bytedance.sdk.openadsdk.StandInAdView
import com.google.gson.Gson
import com.media.vortex.AdsTestBase
import com.media.vortex.basic.bridge.callback.IVortexEventCallback
import com.media.vortex.youLiangHui.YLHPlatform
import com.mitabex.basic.model.ModuleMediaConfig
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.adapter.task.TaskRewardHelperBQT
import com.torbebex.reader.adapter.task.TaskRewardHelperCSJ
import com.torbebex.reader.adapter.task.TaskRewardHelperMarge
import com.torbebex.reader.adapter.task.TaskRewardHelperYLH
import com.torbebex.reader.adapter.task.TaskRewardMediaHelper
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TaskCenterTest : AdsTestBase() {
    /**
     * The controller is kept so that tearDown and the trial tests can pause, resume and destroy
     * the same activity that home refers to.
     */
    private lateinit var home: HomeActivity
    private lateinit var controller: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        // Trampoline runs io and main-thread work inline on the calling thread, so a request and
        // its UI update finish inside the click that started them.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CommonParamsUtil.category = 1
        // A user with id 10001 is saved before the home opens, so the tab starts logged in.
        LocalDataRepository.saveUser(User().apply { id = 10001 })
        // home_tab 2 opens straight onto the task centre, which fragment() then expects to find in
        // home_container.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("home_tab", 2)
        controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        home = controller.get()
        settle()
    }

    @After
    fun tearDown() {
        // Five rounds, since settling after a dismiss may bring up another dialog. The rounds
        // cover both DialogManager's list and Robolectric's list of shown dialogs.
        repeat(5) {
            (DialogManager.getDialogs() + ShadowDialog.getShownDialogs()).forEach { (it as? Dialog)?.dismiss() }
            settle()
        }
        ShadowDialog.reset()
        // The task list is app-wide: a screen left open would rebuild its own list, and ask for its ad tasks, on the next test's refreshes.
        controller.pause().stop().destroy()
        // Resetting the plugins keeps the trampoline and TestScheduler handlers from carrying into
        // other test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Eight rounds of 100 ms of looper time, each followed by 25 ms of real sleep so other threads
     * can post back. That is 800 ms of looper time and about 200 ms of wall time per call.
     */
    private fun settle() = repeat(8) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(25)
    }

    /**
     * Each round sends the action and then its double_ form straight to the API, with no screen
     * involved.
     */
    private fun claim(action: String, times: Int = 1) = repeat(times) {
        ApiService.requestService.commonAdReward(action, null).blockingFirst()
        ApiService.requestService.commonAdReward("double_$action", null).blockingFirst()
    }

    private fun fragment() = home.supportFragmentManager.findFragmentById(R.id.home_container) as TaskCenterFragment

    /**
     * The RecyclerView is measured up to 20000 px high so it binds every row before the texts are
     * read. Joining with | lets a test match a whole label between its neighbours, as "|30|" does.
     */
    private fun listTexts(): String {
        val list = fragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)
        return AppStart.texts(list).joinToString("|")
    }

    @Test
    fun taskListShowsServerTasksWithProgressAndRewardsAndPullToRefreshReloads() {
        val before = listTexts()
        assertTrue(before, before.contains("签到奖励") && before.contains("+100金币"))
        assertTrue(before, before.contains("喝水奖励") && before.contains("进度 0/8"))
        assertTrue(before, before.contains("阅读时长") && before.contains("1分钟+50"))
        assertTrue(before, before.contains("去书城看看"))

        ApiService.requestService.commonAdReward("task_drink", null).blockingFirst()
        val swipe = fragment().requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // Reflection reaches SwipeRefreshLayout's private mListener, so onRefresh runs as a pull
        // would without simulating the gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        val after = listTexts()
        // The one task_drink claim must move the drink progress from 0/8 to 1/8 after the refresh,
        // and "|30|" matches a label that is exactly 30.
        assertTrue(after, after.contains("进度 1/8") && after.contains("|30|"))
    }

    /**
     * Returns the newest showing dialog of type T, trying up to five times. Between tries it
     * dismisses the other showing dialogs and settles. If none is found, the error lists the
     * latest toast and every shown dialog.
     */
    private inline fun <reified T : Dialog> dialog(): T {
        repeat(5) {
            val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
            shown.lastOrNull { it is T }?.let { return it as T }
            shown.forEach { it.dismiss() }
            settle()
        }
        error("no ${T::class.java.simpleName}: ${ShadowToast.getTextOfLatestToast()} ${ShadowDialog.getShownDialogs()}")
    }

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun signInShowsTheWeekClaimsTodayOnceAndKeepsTheReminderSwitch() {
        // The reminder switch is stored in SPUtils, so it starts false here and is set back to
        // false at the end for later tests.
        SPUtils.signCalendarRemind.value = false
        HomeActivity.openSignIn()
        settle()
        val sign = dialog<UserSignDialog>()
        val days = listOf(R.id.day1_title, R.id.day2_title, R.id.day3_title, R.id.day4_title, R.id.day5_title, R.id.day6_title, R.id.day7_title)
        assertEquals((1..7).map { "第${it}天" }, days.map { text(sign, it) })
        assertEquals("100", text(sign, R.id.day1_score))
        assertEquals("立即签到", text(sign, R.id.sign2_btn))

        // Signs for today, then closes the sign dialog before the reward dialog is looked for.
        sign.findViewById<View>(R.id.sign2_btn).performClick()
        settle()
        sign.findViewById<View>(R.id.close_btn).performClick()
        settle()
        val reward = dialog<TaskCenterSignDialog>()
        assertTrue(reward.isShowing)
        assertEquals("签到奖励", text(reward, R.id.title_view))
        assertEquals("+100", text(reward, R.id.desc_view))
        val week = reward.findViewById<ViewGroup>(R.id.sign_view)
        assertEquals(7, week.childCount)
        assertEquals("第1天\n+100", (week.getChildAt(0) as TextView).text.toString())

        reward.findViewById<View>(R.id.remind_view).performClick()
        settle()
        assertTrue(SPUtils.signCalendarRemind.value)
        // Switching the reminder on must either request WRITE_CALENDAR directly or first show a
        // dialog explaining calendar use.
        assertTrue(shadowOf(home).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.WRITE_CALENDAR) == true ||
            ShadowDialog.getShownDialogs().any { AppStart.texts(it.window!!.decorView).contains("日历权限使用说明") })
        reward.dismiss()
        // A new dialog for the same signTask must open with the reminder already selected, so the
        // choice outlives the dialog that made it.
        val again = TaskCenterSignDialog(home, reward.signTask, null).apply { show() }
        assertTrue(again.findViewById<View>(R.id.remind_view).isSelected)
        again.dismiss()

        HomeActivity.openSignIn()
        settle()
        val second = dialog<UserSignDialog>()
        assertEquals("今日已签到", text(second, R.id.sign2_btn))
        // A second sign-in on the same day must end in the daily-limit toast, leave the sign
        // dialog as the latest one and keep the score at 100.
        second.findViewById<View>(R.id.sign2_btn).performClick()
        settle()
        assertEquals("daily limit reached", ShadowToast.getTextOfLatestToast())
        assertSame(second, ShadowDialog.getLatestDialog())
        assertEquals(100, ApiService.requestService.requestUserInfo().blockingFirst().data!!.score)
        SPUtils.signCalendarRemind.value = false
    }

    @Test
    fun coinsAreExchangedForCashAndWithdrawIsRecordedWithinTheBalanceOnly() {
        // These claims build up the 3200 coins that the exchange reports as 0.32, a rate of 10000
        // coins to 1 yuan.
        claim("play_reward_video", 10)
        claim("new_user_register_reward")
        claim("video_draw", 5)
        claim("task_drink", 8)
        // Lays the list out so that coin_action and withdraw_action exist before they are looked
        // up.
        listTexts()
        val list = fragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.findViewById<View>(R.id.coin_action).performClick()
        settle()
        val exchanged = AppStart.texts(dialog<NewTaskExchangeDialog>().window!!.decorView)
        assertTrue(exchanged.toString(), exchanged.containsAll(listOf("兑换成功", "3200金币 = 0.32元")))
        assertTrue(listTexts(), listTexts().contains("0.32"))

        list.findViewById<View>(R.id.withdraw_action).performClick()
        // Robolectric does not start activities by itself, so WithdrawActivity is built from the
        // intent that the click queued.
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle()
        val amounts = withdraw.findViewById<ViewGroup>(R.id.amount_group)
        assertEquals(listOf("0.3元", "1元", "5元", "10元"), AppStart.texts(amounts))
        assertEquals("0.32", withdraw.findViewById<TextView>(R.id.money_text).text.toString())
        // Picks 0.3, the only listed amount that the 0.32 balance covers.
        amounts.getChildAt(0).performClick()
        // A second tap before the reply sends no second withdraw, so no "余额不足" follows the success.
        val io = TestScheduler()
        // The TestScheduler holds both withdraw requests until triggerActions, so both clicks land
        // before any reply arrives.
        RxJavaPlugins.setIoSchedulerHandler { io }
        repeat(2) { withdraw.findViewById<View>(R.id.withdraw_view).performClick() }
        io.triggerActions()
        // Back to trampoline for the rest of the test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        settle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is com.calmeno.novel.dialog.WithdrawHintDialog })
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        // 0.32 less the 0.3 withdrawn leaves 0.02.
        assertEquals("0.02", withdraw.findViewById<TextView>(R.id.money_text).text.toString())
        // 1 yuan is more than the 0.02 left, so the hint must say 余额不足, and the server must still
        // report 0.02.
        amounts.getChildAt(1).performClick()
        withdraw.findViewById<View>(R.id.withdraw_view).performClick()
        settle()
        assertEquals("余额不足", text(dialog<com.calmeno.novel.dialog.WithdrawHintDialog>(), R.id.desc_view))
        assertEquals("0.02", ApiService.requestService.requestWithdrawConfig().blockingFirst().data!!.red)
    }

    @Test
    fun leavingTheTaskCentreBeforeTheExchangeResultShowsDoesNotCrash() {
        // Eight drink claims take the drink task from 0/8 to 8/8 before the exchange is tried.
        claim("task_drink", 8)
        listTexts()
        fragment().requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewById<View>(R.id.coin_action).performClick()
        // The reply arrives, and the tab is left while the result dialog waits on its delay.
        repeat(10) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle() }
        // Tab 0 leaves the task centre, and the exchange dialog must not show once the delay runs
        // out.
        home.selectTab(0)
        settle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is NewTaskExchangeDialog })
    }

    @Test
    fun finishedTaskRewardIsClaimedOnceAndNotDoubledWithoutAVideo() {
        listTexts()
        val list = fragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The drink row is picked by its title among the rows the layout bound.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { AppStart.texts(it).contains("喝水奖励") }
        assertTrue(AppStart.texts(row).contains("领取"))
        row.performClick()
        settle()
        val reward = dialog<CommonRewardDialog>()
        assertEquals("30", text(reward, R.id.score_tv))
        assertEquals("看视频翻倍", text(reward, R.id.confirm_tv))
        reward.findViewById<View>(R.id.confirm_tv).performClick()
        settle()
        // This test loads no ad config. The doubling click must end in the config error toast,
        // with the score left at the single 30.
        assertEquals("配置信息异常~", ShadowToast.getTextOfLatestToast())
        assertEquals(30, ApiService.requestService.requestUserInfo().blockingFirst().data!!.score)
    }

    /**
     * A lazy depth-first walk over a view and all its descendants in child order, hidden ones
     * included.
     */
    private fun descendants(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { descendants(g.getChildAt(it)) } } ?: emptySequence())

    private fun score() = ApiService.requestService.requestUserInfo().blockingFirst().data!!.score

    private fun loadAds() {
        // videoMillis is set to 15000, which puts the 5 s watches before the video's end and the
        // 16 s watches after it.
        com.qq.e.comm.StandInConfig.videoMillis = 15000L
        loadMediaConfig()
    }

    /**
     * The ad is taken to be the last child of the content frame. The result is null when that
     * child is not a StandInAdView.
     */
    private fun adView(): StandInAdView? = home.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) as? StandInAdView }

    /**
     * Starts the video, waits for its view, advances the looper clock by seconds and then taps 跳过.
     * The reward therefore depends only on how long the video played.
     */
    private fun watch(start: View, seconds: Long) {
        start.performClick()
        await { adView() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        val ad = adView()!!
        (0 until ad.childCount).map { ad.getChildAt(it) }.first { it is TextView && it.text == "跳过" }.performClick()
        settle()
    }

    @Test
    fun finishedTaskRewardIsDoubledOnlyByAVideoWatchedToTheEnd() {
        loadAds()
        listTexts()
        val list = fragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppStart.texts(it).contains("喝水奖励") }.performClick()
        settle()
        val reward = dialog<CommonRewardDialog>()
        // Waits for the dialog's ad title to load before the double button is pressed.
        await { reward.findViewById<TextView>(R.id.mob_media_title).text == com.qq.e.comm.StandInConfig.title }
        // 5 s is short of the 15 s video, so the score stays 30 and the button still offers
        // doubling. 16 s passes the end, doubling 30 to 60 and changing the button.
        watch(reward.findViewById(R.id.confirm_tv), 5)
        assertEquals(30, score())
        assertEquals("看视频翻倍", text(reward, R.id.confirm_tv))
        watch(reward.findViewById(R.id.confirm_tv), 16)
        assertEquals(60, score())
        assertEquals("开心收下", text(reward, R.id.confirm_tv))
    }

    private fun videoRow(): View {
        listTexts()
        val list = fragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { AppStart.texts(it).contains("看视频奖励") }
    }

    @Test
    fun videoTaskShowsAFeedAdThatWinsTheMixedPositionFullScreenAndPaysOnceWhenClosedByBackOrItsOwnButton() {
        // The price is cleared on two slots before the config loads. The feed page opened below
        // must carry the kwad config's title.
        server.adSlot("YLH", "7010001").add("price", null)
        server.adSlot("BQT", "8712002").add("price", null)
        loadAds()
        val ownButton: (View) -> Unit = { page -> descendants(page).first { it is TextView && it.text == "跳过" }.performClick(); settle() }
        // Pass 0 closes nothing and pass 1 taps the page's own 跳过, so only the second pass
        // finishes the page itself. Both passes destroy the activity, and each pays 50, so the
        // score goes to 50 and then to 100.
        listOf<(View) -> Unit>({}, ownButton).forEachIndexed { i, close ->
            videoRow().performClick()
            await { shadowOf(home).peekNextStartedActivity() != null }
            val feed = Robolectric.buildActivity(MediaFlowActivity::class.java, shadowOf(home).nextStartedActivity).setup()
            assertTrue(AppStart.texts(feed.get().window.decorView).contains(com.kwad.sdk.api.StandInConfig.title))
            close(feed.get().window.decorView)
            assertEquals(i == 1, feed.get().isFinishing)
            feed.pause().stop().destroy()
            settle()
            assertEquals("50", text(dialog<CommonRewardDialog>(), R.id.score_tv))
            assertEquals(50 * (i + 1), score())
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            settle()
        }
    }

    @Test
    fun videoTaskWithNoFillSaysTheAdIsNotReadyAndPaysNothing() {
        // With the price cleared on all three slots, the row must toast that the ad is not ready,
        // show no ad view and pay nothing.
        listOf("YLH" to "7010001", "BQT" to "8712002", "KS" to "900103").forEach { (network, id) -> server.adSlot(network, id).add("price", null) }
        loadAds()
        videoRow().performClick()
        await(3000) { ShadowToast.getTextOfLatestToast() == "广告准备中，请稍后重试~" }
        assertEquals("广告准备中，请稍后重试~", ShadowToast.getTextOfLatestToast())
        assertNull(adView())
        assertEquals(0, score())
    }

    @Test
    fun videoTaskPlaysTheRewardVideoAndIsClaimedOnlyWhenWatchedToTheEnd() {
        loadAds()
        // 5 s of the 15 s video earns nothing and shows a toast. A full 16 s earns 50.
        watch(videoRow(), 5)
        assertEquals(0, score())
        assertEquals("未完整观看视频，无法获得奖励~", ShadowToast.getTextOfLatestToast())
        watch(videoRow(), 16)
        assertEquals("50", text(dialog<CommonRewardDialog>(), R.id.score_tv))
        assertEquals(50, score())
    }

    @Test
    fun everyAdTaskRowShowsItsNetworksFeedAd() {
        freshAdTasks()
        loadAds()
        fragment().refreshData()
        // The merged row shows whichever of its networks wins its position.
        val merged = Regex("浏览10秒(优量汇|百青藤)广告\\|100\\|金币\\|(优量汇|百青藤)广告\\|去完成")
        val bqt = "浏览10秒百青藤广告|100|金币|百青藤广告|去完成"
        // Rows fill in as their ads load, so the check is retried for up to 3000 ms. The fixed row
        // texts must then each appear, and the merged pattern must match exactly two rows.
        await(3000) { listTexts().let { "穿山甲广告|去完成" in it && bqt in it && merged.findAll(it).count() == 2 } }
        val texts = listTexts()
        assertTrue(texts, "穿山甲广告|去完成|体验10秒可领100金币" in texts && bqt in texts && merged.findAll(texts).count() == 2)
    }

    /**
     * The four ad task helper objects, each holding the clickTime field declared on
     * TaskRewardMediaHelper.
     */
    private val adHelpers = listOf(TaskRewardHelperYLH, TaskRewardHelperBQT, TaskRewardHelperCSJ, TaskRewardHelperMarge)

    /** Moves each ad task's click (its trial's start and its cooldown) the given milliseconds back, as the wall clock would. */
    private fun clickedBefore(millis: Long) {
        // clickTime is private, so reflection reads and writes it on each helper object.
        val clickTime = TaskRewardMediaHelper::class.java.getDeclaredField("clickTime").apply { isAccessible = true }
        adHelpers.forEach { clickTime.setLong(it, clickTime.getLong(it) - millis) }
    }

    /** Ad tasks are app-wide: each test starts with none clicked or shown today. */
    private fun freshAdTasks() {
        // 1,000,000 ms is about 16.7 minutes back. Every show record is also reset to 0.
        clickedBefore(1_000_000)
        listOf(CommonParamsUtil.ylhTaskShowRecord(), CommonParamsUtil.bqtTaskShowRecord(), CommonParamsUtil.csjTaskShowRecord(), CommonParamsUtil.mergeTaskShowRecord()).forEach { it.value = 0 }
    }

    /**
     * An ad row is a shown container with app_info as a direct child. Rows that are hidden or
     * built differently are left out.
     */
    private fun adRows() = descendants(fragment().requireView()).filter { it.id == R.id.container && it.isShown && it.findViewById<View>(R.id.app_info)?.parent === it }.toList()

    @Test
    fun everyAdTaskRowPaysItsOwnTaskOnceAfterItsTrialAcrossRefreshes() {
        freshAdTasks()
        loadAds()
        fragment().refreshData()
        // Waits until all four ad rows are shown.
        await(3000) { listTexts(); adRows().size == 4 }
        // Each round refreshes, clicks the first ad row, moves its click 10 s back and resumes the
        // activity, which must pay 100. The paid row leaves the list, so the next round clicks a
        // different task.
        repeat(4) {
            fragment().refreshData(); settle()
            listTexts()
            adRows().first().findViewById<View>(R.id.action).performClick()
            clickedBefore(10_000)
            controller.pause().resume(); settle()
            assertEquals("100", text(dialog<CommonRewardDialog>(), R.id.score_tv))
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            settle()
        }
        listTexts()
        // After four payouts no ad row is left, each of the four ad tasks reports value 1, and the
        // score is 4 × 100 = 400.
        assertEquals(0, adRows().size)
        val adTasks = setOf("ylh_task", "csj_cpa_task", "bd_cpa_task", "ylh_bd_cpa_task")
        val paid = ApiService.requestService.requestTaskCenter().blockingFirst().data!!.surpriseTaskList!!.filter { it.action in adTasks }
        assertEquals(adTasks.associateWith { "1" }, paid.associate { it.action to it.value })
        assertEquals(400, score())
    }

    @Test
    fun appTrialRowOpensTheInstalledAppAndPaysByAToastDialogOnlyAfterItsTrialTime() {
        // Takes the last view in walk order that holds both the 打开应用试玩 text and an action view.
        // That is the innermost such view: the row, not the whole list.
        fun trialAction(): View {
            listTexts()
            return descendants(fragment().requireView()).last { "打开应用试玩" in AppStart.texts(it) && it.findViewById<View>(R.id.action) != null }.findViewById(R.id.action)
        }
        trialAction().performClick()
        // The trial launch is addressed by package, here the test app's own package.
        assertEquals(home.packageName, shadowOf(home).nextStartedActivity.`package`)
        controller.pause().resume(); settle()
        // Resuming straight away is short of the trial time, so the result is a toast and no
        // coins.
        assertEquals(listOf("体验时间不足，未获得奖励~", 0), listOf(ShadowToast.getTextOfLatestToast(), score()))
        trialAction().performClick()
        // The trial is timed with the wall clock, which Robolectric does not move: its start is set 15 s back.
        @Suppress("UNCHECKED_CAST")
        val trials = TaskCenterHelper::class.java.getDeclaredField("pendingTrials").apply { isAccessible = true }.get(TaskCenterHelper) as MutableMap<Any, Long>
        trials.replaceAll { _, start -> start - 15_000 }
        controller.pause().resume()
        // Polls for up to 3000 ms until the score reaches 200, the amount the toast dialog must
        // then show.
        await(3000) { score() == 200 }
        assertEquals("200", text(dialog<CommonToastRewardDialog>(), R.id.score_tv))
    }

    @Test
    fun adTaskRowShowsItsFlowAdReportsTheClickAndPaysAfterTheTrialTime() {
        freshAdTasks()
        loadAds()
        // Records each event name with its action_type. The saved callback is put back in finally,
        // since the registry is global.
        val events = mutableListOf<Any?>()
        val saved = PlatformRegistry.eventCallback
        PlatformRegistry.eventCallback = object : IVortexEventCallback {
            override fun handleEvent(event: String, params: HashMap<String, Any>) { events += event to params["action_type"] }
        }
        try {
            fragment().refreshData()
            await { listTexts().contains("浏览优量汇广告") }
            val row = descendants(fragment().requireView()).last { it.id == R.id.container && "浏览优量汇广告" in AppStart.texts(it) }
            assertEquals(listOf("浏览优量汇广告", "100", "金币", "浏览10秒优量汇广告", "去完成", "体验10秒可领100金币"), AppStart.texts(row))
            val action = row.findViewById<View>(R.id.action)
            action.performClick()
            // The click must report an improve event with action type click before any payout.
            assertTrue(events.toString(), events.contains("improve" to "click"))
            controller.pause().resume(); settle()
            // Resuming right after the click is too soon, so the toast says the trial time was too
            // short.
            assertEquals("体验时间不足，未获得奖励~", ShadowToast.getTextOfLatestToast())
            action.performClick()
            // The trial is timed with the wall clock, which Robolectric does not move: the click is set 10 s back.
            clickedBefore(10_000)
            controller.pause().resume(); settle()
            assertEquals("100", text(dialog<CommonRewardDialog>(), R.id.score_tv))
            assertEquals(100, score())
        } finally {
            PlatformRegistry.eventCallback = saved
        }
    }
}

/*
 * Robolectric tests, under ZnApplication, for dialogs reached from the home screen and the
 * withdraw screen. Each test starts with no saved user and may run WXEntryActivity through
 * login(). It then opens HomeActivity on a tab with home() and advances the main looper with
 * settle(), so replies and posted work land first. Only then does it inspect ShadowDialog,
 * ShadowToast, started intents or the score fetched back through ApiService. Each home controller
 * is kept and torn down after its test.
 */
package com.calmeno.novel.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.account.WithdrawActivity
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.net.ServerTest
import com.mitabex.basic.net.api.service.ApiService
import com.talrovan.reader.AppStart
import com.talrovan.reader.R
import com.talrovan.reader.app.ZnApplication
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.dialog.UserSignDialog
import com.torbebex.reader.helper.NewUserGuideHelper
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.weChart.WXEntryActivity
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home exit dialog, the sign-in guide's login check, and the task centre's and withdraw screen's dialogs, on the stand-in's data. */
@Config(application = ZnApplication::class)
class HomeWithdrawDialogsTest : ServerTest() {

    /**
     * Clearing the saved user makes each test start logged out; the sign-in test depends on this.
     */
    @Before
    fun setUp() {
        CommonParamsUtil.category = 1
        com.mitabex.basic.db.repository.LocalRequestRepository.getInstance().clearUser()
    }

    /** Home screens are destroyed after each test, so their task centres stop observing the shared task data. */
    private val homes = mutableListOf<ActivityController<HomeActivity>>()

    /**
     * Runs each kept controller through pause, stop and destroy, in that lifecycle order.
     */
    @After
    fun destroyHomes() = homes.forEach { it.pause().stop().destroy() }

    /**
     * Six rounds of 100 ms of looper time plus 20 ms of real sleep, 600 ms of looper time in all,
     * so work finished on other threads can post back and run.
     */
    private fun settle() = repeat(6) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun login() = Robolectric.buildActivity(WXEntryActivity::class.java).setup().also { settle() }

    /**
     * The tab index travels as the home_tab extra, and the controller is recorded for teardown
     * before the activity is returned.
     */
    private fun home(tab: Int = 0) = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("home_tab", tab)).setup().also { homes += it }.get().also { settle() }

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun backOnHomeOffersTheWithdrawVideoOnceThenLeaves() {
        login()
        // Guide stage 1 and a zero last-show time let the exit dialog appear on this back press.
        NewUserGuideHelper.setWithdrawGuideStage(1)
        SwitchTabWithdrawUpDialog.lastShowTime = 0
        val home = home()
        // The first back press shows the dialog instead of finishing the activity.
        home.onBackPressed()
        settle()
        assertFalse(home.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as SwitchTabWithdrawUpDialog
        assertTrue(dialog.isShowing)
        assertEquals("0.00", text(dialog, R.id.money_view))
        // The dialog's result carries the mixed position id from the loaded config.
        assertEquals("1003", dialog.result.youthMediaConfig?.mixedPositionId)

        // With no reward ad ready, the click only shows a toast, and the score fetched back stays
        // 0.
        dialog.findViewById<View>(R.id.reward_view).performClick()
        settle()
        assertEquals("广告准备中，请稍后重试~", ShadowToast.getTextOfLatestToast())
        assertEquals(0, ApiService.requestService.requestUserInfo().blockingFirst().data!!.score)
        dialog.findViewById<View>(R.id.cancel_view).performClick()
        assertFalse(dialog.isShowing)
        // After the dialog is cancelled, a second back press finishes home.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun theSignInGuideSendsALoggedOutUserToLogInInsteadOfPaying() {
        // There is no login() here, so the user is logged out when the sign button is pressed.
        val home = home()
        HomeActivity.openSignIn()
        settle()
        val sign = ShadowDialog.getLatestDialog() as UserSignDialog
        sign.findViewById<View>(R.id.sign2_btn).performClick()
        settle()
        // Instead of paying, the button starts WXEntryActivity, and the score stays 0.
        assertEquals(WXEntryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals(0, ApiService.requestService.requestUserInfo().blockingFirst().data!!.score)
    }

    @Test
    fun taskCentreOpensItsRulesTheEarningsExplanationAndTheSmallWithdraw() {
        login()
        val home = home(2)
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Lays the list out by hand, 1080 wide and up to 20000 tall, so its rows exist as children
        // that can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)

        list.findViewById<View>(R.id.coin_rule).performClick()
        val rule = shadowOf(home).nextStartedActivity
        assertEquals(MobWebViewActivity::class.java.name, rule.component!!.className)
        // The rules page is MobWebViewActivity, with the configured coin exchange rule URL as
        // web_url.
        assertEquals(AppConfigHelper.appConfig.coin_exchange_rule_url, rule.getStringExtra("web_url"))

        list.findViewById<View>(R.id.earnings_view).performClick()
        val explanation = ShadowDialog.getLatestDialog() as EarningsExplanationDialog
        explanation.findViewById<View>(R.id.confirm_tv).performClick()
        assertFalse(explanation.isShowing)

        // The small-withdraw row is found by its visible text rather than by position.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { AppStart.texts(it).contains("小额提现") }
        row.performClick()
        settle()
        // That dialog is a fragment, so it is looked up among the fragment manager's fragments,
        // and exactly one must exist.
        val small = home.supportFragmentManager.fragments.filterIsInstance<SmallWithdrawDialog>().single()
        assertEquals("0.3元", small.requireView().findViewById<TextView>(R.id.money_text).text.toString())
        assertEquals("完成任务即可提现", small.requireView().findViewById<TextView>(R.id.desc_text).text.toString())
    }

    @Test
    fun withdrawScreenShowsTheServersRules() {
        login()
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        settle()
        withdraw.findViewById<View>(R.id.rule_view).performClick()
        val rule = ShadowDialog.getLatestDialog() as WithdrawRuleDialog
        // The dialog text is passed to assertTrue so that a failure shows what the dialog said.
        assertTrue(text(rule, R.id.desc_text), text(rule, R.id.desc_text).contains("可提现金额：0.3、1、5、10元"))
    }

    @Test
    fun aFinishedAppTrialIsRewardedByAToastThatClosesItself() {
        login()
        NewUserGuideHelper.setWithdrawGuideStage(1)
        // A trial with trialTime 0 is started before the task centre opens, and opening home on
        // tab 2 then shows its reward toast.
        com.calmeno.novel.ui.home.taskCenter.helper.TaskCenterHelper.startTrial(com.mitabex.basic.model.TaskCenterItem().apply { rewardAction = "task_drink"; trialTime = 0 })
        home(2)
        val toast = ShadowDialog.getLatestDialog() as CommonToastRewardDialog
        assertEquals("30", text(toast, R.id.score_tv))
        // The toast dismisses itself within settle's 600 ms of looper time, and the fetched score
        // is then 30.
        settle()
        assertFalse(toast.isShowing)
        assertEquals(30, ApiService.requestService.requestUserInfo().blockingFirst().data!!.score)
    }
}


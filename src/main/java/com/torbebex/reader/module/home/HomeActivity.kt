package com.torbebex.reader.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calmeno.novel.dialog.SwitchTabWithdrawUpDialog
import com.calmeno.novel.dialog.TaskCenterSignDialog
import com.calmeno.novel.task.reward.impl.RewardScene
import com.calmeno.novel.ui.home.bookCity.BookCityFragment
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.mitabex.basic.util.RxStickyBus
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.torbebex.reader.bean.event.SelectBookStoreDramaChannelEvent
import com.torbebex.reader.dialog.UserSignDialog
import com.torbebex.reader.module.weChart.WXEntryActivity
import com.torbebex.reader.viewModel.HomeViewModel
import net.ralterio.kit.bean.event.CheckShowCoinExchangeGuideEvent
import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.utils.user.UserManager
import java.lang.ref.WeakReference

/**
 * The main screen: a bottom tab bar over one fragment a tab. Tab 0 is the book shelf, 1 the book
 * city, 2 the task centre, then the drama tab when AppConfig shows it, and mine last. A tab whose fragment is not there yet shows nothing.
 */
class HomeActivity : BaseActivity() {

    private class Tab(val title: Int, val create: (() -> Fragment)?)

    private val tabs = listOfNotNull(
        Tab(R.string.home_tab_shelf) { com.torbebex.reader.module.home.child.main.MainFragment { if (it == "start_bookstore") selectTab(1) } },
        Tab(R.string.home_tab_book_city) { BookCityFragment() },
        Tab(R.string.home_tab_task) { com.calmeno.novel.ui.home.taskCenter.TaskCenterFragment() },
        if (com.mitabex.basic.config.AppConfigHelper.appConfig.isShowDramaTab()) Tab(R.string.home_tab_drama) { com.torbebex.reader.module.home.child.drama.DramaTheaterFragment() } else null,
        Tab(R.string.home_tab_mine) { com.calmeno.novel.ui.home.mine.MineFragment() }
    )

    private lateinit var tabBar: LinearLayout

    private val homeViewModel by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }

    var rewardScene: RewardScene? = null

    var currentTab = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        tabBar = findViewById(R.id.home_tab_bar)
        tabs.forEachIndexed { index, tab ->
            tabBar.addView(TextView(this).apply {
                setText(tab.title)
                gravity = Gravity.CENTER
                setTextColor(resources.getColorStateList(R.color.home_tab_text, theme))
                // A tab picked by hand drops any drama request still pending.
                setOnClickListener { pendingTab = null; selectTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        selectTab(intent.getIntExtra(KEY_TAB, 0))
        current = WeakReference(this)
        homeViewModel.refreshSignConfig()
        RxStickyBus.getInstance().subscribeOnMain(lifecycle, SelectBookStoreDramaChannelEvent::class.java) { selectDramaTab() }
    }

    /**
     * 去追剧 (favourite dramas) opens this screen on the book city and posts the drama event: it
     * lands on the drama tab when shown, and the new intent that follows keeps it there.
     */
    private var pendingTab: Int? = null

    private fun selectDramaTab() {
        val index = tabs.indexOfFirst { it.title == R.string.home_tab_drama }.takeIf { it >= 0 } ?: return
        pendingTab = index
        selectTab(index)
    }

    override fun onStop() {
        super.onStop()
        pendingTab = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (current?.get() == this) current = null
    }

    /**
     * The seven-day sign-in dialog; signing claims the reward and shows it with the refreshed days.
     */
    private fun showSignIn() {
        val config = homeViewModel.getSignConfig().value ?: return
        UserSignDialog(this, config) {}.apply {
            setRewardCallback { _, rewardAction, extra -> claimSignReward(rewardAction.orEmpty(), extra) }
        }.show()
    }

    private fun claimSignReward(rewardAction: String, extra: YouthMediaExtra?) {
        if (!UserManager.isLoggedIn()) {
            // 跳转到登录界面
            WXEntryActivity.startLogin(this)
            return
        }
        ApiService.requestService.commonAdReward(rewardAction, extra?.toJsonOrEmpty).handleResponse { result ->
            val reward = result.data
            if (!result.checkResultAvailable() || reward == null) {
                ToastUtil.showToast(result.msg)
                return@handleResponse
            }
            homeViewModel.refresh()
            homeViewModel.refreshSignConfig { config ->
                TaskCenterSignDialog(this, config?.buttonSign ?: TaskCenterItem(), reward).apply {
                    setOnDismissListener { RxStickyBus.getInstance().post(CheckShowCoinExchangeGuideEvent()) }
                }.show()
            }
        }
    }

    /**
     * Back first offers the exit withdraw dialog; tryShow stamps lastShowTime only when its
     * conditions hold, otherwise back leaves as usual.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val lastShowTime = SwitchTabWithdrawUpDialog.lastShowTime
        SwitchTabWithdrawUpDialog.tryShow(this)
        if (SwitchTabWithdrawUpDialog.lastShowTime == lastShowTime) super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        selectTab(pendingTab ?: intent.getIntExtra(KEY_TAB, currentTab))
        pendingTab = null
    }

    fun selectTab(index: Int) {
        if (index !in tabs.indices || index == currentTab) return
        currentTab = index
        for (i in 0 until tabBar.childCount) tabBar.getChildAt(i).isSelected = i == index
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentById(R.id.home_container)?.let { transaction.remove(it) }
        tabs[index].create?.let { transaction.add(R.id.home_container, it(), index.toString()) }
        transaction.commitAllowingStateLoss()
    }

    companion object {
        private const val KEY_TAB = "home_tab"

        private var current: WeakReference<HomeActivity>? = null

        /**
         * Reloads the sign-in state (days signed, today's reward).
         */
        fun refreshRewardState() {
            current?.get()?.homeViewModel?.refreshSignConfig()
        }

        fun refreshTaskState() {
            current?.get()?.homeViewModel?.refresh()
        }

        fun openSignIn() {
            current?.get()?.showSignIn()
        }

        /**
         * Until the user has logged in, the task centre does not ask for its visible tasks.
         */
        fun isLoginPending() = !UserManager.isLoggedIn()

        @JvmStatic
        fun startActivity(context: Context, tab: Int) {
            context.startActivity(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_TAB, tab)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }
}

/*
 * Checks the Mine tab of HomeActivity. It covers the account fields and the rows that open other
 * screens, the cache clearing behind a confirm dialog, and turning the reader's night backdrop on
 * and off. Every test opens the tab through mine, which picks the tab index and asserts that
 * MineFragment fills the home container. Clicks then go to views by id. Started activities are
 * read back from Robolectric's shadow, one intent per click, through opens.
 */
package com.calmeno.novel.ui.home.mine

import android.view.View
import android.widget.TextView
import com.calmeno.novel.ui.account.WithdrawActivity
import com.mitabex.basic.net.ServerTest
import com.mitabex.basic.net.api.service.ApiService
import com.talrovan.reader.app.ZnApplication
import com.talrovan.reader.R
import com.talrovan.reader.activity.SettingActivity
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.module.history.book.BookHistoryActivity
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.teen.TeenModeActivity
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@Config(application = ZnApplication::class)
class MineTest : ServerTest() {

    @Before
    fun setUp() {
        CommonParamsUtil.category = 1
    }

    private fun mine(): HomeActivity {
        // The Mine tab is index 4 when the config shows a drama tab, and 3 otherwise.
        val tab = if (com.mitabex.basic.config.AppConfigHelper.appConfig.isShowDramaTab()) 4 else 3
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("home_tab", tab)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Runs main looper tasks due within the next second, so posts delayed up to a second have
        // run before the container is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_container) is MineFragment)
        return home
    }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun HomeActivity.opens(id: Int): android.content.Intent {
        // Idles first so work left by earlier clicks has run. nextStartedActivity takes the intent
        // off Robolectric's queue, so each call returns only what its own click started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun mineTabShowsTheAccountAndItsRowsOpenWhatTheyName() {
        com.mitabex.basic.db.repository.LocalRequestRepository.getInstance().clearUser()
        Robolectric.buildActivity(com.torbebex.reader.module.weChart.WXEntryActivity::class.java).setup()
        // One request_sign claim is made before the account is read, and the assertion below
        // expects it to leave the score at 100.
        ApiService.requestService.commonAdReward("request_sign", null).blockingFirst()
        val account = ApiService.requestService.requestUserInfo().blockingFirst().data!!
        assertEquals(100 to "书友9046", account.score to account.nickname)
        val home = mine()
        // The screen must show the API's nickname and money, the score as text, the
        // open-membership title and the ID line for user 10001.
        assertEquals(
            listOf(account.nickname, "100", account.money, "开通会员", "ID: 10001"),
            listOf(R.id.nickname, R.id.score, R.id.money, R.id.vip_title, R.id.user_id).map { home.text(it) }
        )

        val targets = mapOf(
            R.id.rl_withdraw to WithdrawActivity::class.java, R.id.history_layout to BookHistoryActivity::class.java,
            R.id.setting to SettingActivity::class.java, R.id.teen_mode to TeenModeActivity::class.java,
        )
        // Each opens call idles, clicks and pops one intent, so the map is clicked in its listed
        // order.
        targets.forEach { (id, type) -> assertEquals(type.name, home.opens(id).component!!.className) }
        // The teen mode intent is used to build a real TeenModeActivity, whose web_more view must
        // not be shown.
        val teen = Robolectric.buildActivity(TeenModeActivity::class.java, home.opens(R.id.teen_mode)).setup().get()
        assertFalse(teen.findViewById<View>(R.id.web_more).isShown)
        val privacy = home.opens(R.id.privacy)
        val policy = home.opens(R.id.user_policy)
        assertEquals(MobWebViewActivity::class.java.name, privacy.component!!.className)
        // The privacy and user_policy rows open MobWebViewActivity with a web_url that begins with
        // the config's yszc_url and yhxy_url respectively. startsWith allows for anything appended
        // to them.
        assertTrue(privacy.getStringExtra("web_url")!!.startsWith(com.mitabex.basic.config.AppConfigHelper.appConfig.yszc_url))
        assertTrue(policy.getStringExtra("web_url")!!.startsWith(com.mitabex.basic.config.AppConfigHelper.appConfig.yhxy_url))
    }

    @Test
    fun clearCacheEmptiesTheCache() {
        val home = mine()
        // The file sits in a subfolder, so the empty listing checked at the end proves that
        // folders are removed as well as files.
        val cached = File(home.cacheDir, "pages/page.bin").apply { parentFile!!.mkdirs(); writeText("x") }
        home.findViewById<View>(R.id.clear_cache).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.clear_cache_confirm).performClick()
        // Sleeps in real time between looper drains so that work on other threads can post its
        // result back. The loop gives up after five seconds, and the asserts then fail.
        val until = System.currentTimeMillis() + 5000
        while (dialog.isShowing && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertFalse(dialog.isShowing)
        assertFalse(cached.exists())
        assertEquals(0, home.cacheDir.listFiles()!!.size)
    }

    @Test
    fun nightModeTogglesTheReaderThemeAndKeepsIt() {
        val home = mine()
        // The starting backdrop is saved so the second click can be checked to restore it exactly.
        val day = ReaderParamsUtil.readerSettingBackdropMode.value
        assertFalse(ReaderParamsUtil.isDarkBackdropMode)
        home.findViewById<View>(R.id.night_mode).performClick()
        assertTrue(ReaderParamsUtil.isDarkBackdropMode)
        assertEquals(61, ReaderParamsUtil.readerSettingBackdropMode.value)
        home.findViewById<View>(R.id.night_mode).performClick()
        assertEquals(day, ReaderParamsUtil.readerSettingBackdropMode.value)
    }
}

/*
 * Shared base for the book city tests. Before each test it sets the channel to 1, installs a new
 * AppConfig and clears every table of the book database; after each test it puts the saved config
 * back. Subclasses open screens with home, then call idle and layout so the views have posted
 * their work and taken a size. Only after that do they read labels with texts or click by label
 * with clickText.
 */
package com.calmeno.novel.ui.home.bookCity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.model.AppConfig
import com.mitabex.basic.net.ServerTest
import com.talrovan.reader.app.ZnApplication
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Base of the book city and search tests: server stand-in, trampoline schedulers, a fresh config and database. */
@Config(application = ZnApplication::class)
abstract class CityTest : ServerTest() {
    /**
     * Keeps the global config from before the test so that tearDown can restore it.
     */
    private lateinit var savedConfig: AppConfig

    @Before
    fun setUp() {
        CommonParamsUtil.category = 1
        savedConfig = AppConfigHelper.appConfig
        AppConfigHelper.appConfig = AppConfig().apply {
            // Unselects every update-status, word-count and gender filter, so no recommend filter
            // starts selected whatever AppConfig's defaults are.
            recommendFilters.run { (updateStatus + wordCountPref + genderPref).forEach { it.isSelect = 0 } }
        }
        BookDatabase.getDatabase(BasicApplication.application).clearAllTables()
    }

    @After
    fun tearDown() {
        AppConfigHelper.appConfig = savedConfig
    }

    protected fun home(tab: Int): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle(); it.selectTab(tab); idle() }

    /**
     * Three passes, since work run in one pass may post more work to the main looper.
     */
    protected fun idle() = repeat(3) { ShadowLooper.idleMainLooper() }

    protected inline fun <reified T : Fragment> HomeActivity.fragment(): T =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    protected fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
    }

    protected fun clickText(root: View, text: String) {
        // Matches a visible TextView by its first line. It then climbs to the nearest ancestor
        // with a click listener, because a row's listener is often on its container. first throws
        // if no label matches.
        var view: View = allViews(root).first { it is TextView && it.text.lines().first() == text && it.visibility == View.VISIBLE }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Walks depth first in child order and drops a view that is INVISIBLE or GONE together with
     * all its children.
     */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Serves as the base for the home screen tests. Before each test it sets category 1, saves the
 * current layoutType and forces 1, and clears every database table; after each test it puts
 * layoutType back. start() builds HomeActivity with Robolectric. The helpers read views from its
 * MainFragment, the latest popup and the started intents, and layout() must follow each action so
 * that lists show the new state.
 */
package com.torbebex.reader.module.home.child.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.net.ServerTest
import com.talrovan.reader.app.ZnApplication
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.talrovan.reader.R

/** HomeActivity on the shelf tab, against the server stand-in, with an empty database and list layout. */
@Config(application = ZnApplication::class)
abstract class HomeScreenTest : ServerTest() {
    protected lateinit var home: HomeActivity
    /**
     * Holds the value from before the test, so that tearDown can put back what the test changed.
     */
    private var layoutType = 0
    /**
     * MainFragment is looked up by the tag "0". The cast fails before start(), or if another
     * fragment holds that tag.
     */
    protected val main get() = home.supportFragmentManager.findFragmentByTag("0") as MainFragment

    @Before
    fun setUp() {
        CommonParamsUtil.category = 1
        layoutType = CommonParamsUtil.layoutType
        CommonParamsUtil.layoutType = 1
        BookDatabase.getDatabase(BasicApplication.application).clearAllTables()
    }

    @After
    fun tearDown() {
        CommonParamsUtil.layoutType = layoutType
    }

    protected fun start() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        layout()
    }

    /** A layout pass of the whole screen, after letting debounced views take clicks again. */
    protected fun layout() = repeat(2) {
        // 300 ms of main-looper time pass first so click debouncing has lapsed. The decor view is
        // then measured and laid out at exactly 1080×1920 so the lists bind their visible rows.
        // The second round lays out whatever the first round's posted work changed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val root = home.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
    }

    protected fun book(id: String, read: Long = 0) = Book().apply { bookId = id; catalogId = "c$id"; name = "书$id"; readTime = read }

    /**
     * Only attached children are returned, so rows beyond the 1920 px screen are missing. Sorting
     * by adapter position gives list order.
     */
    protected fun rows(list: View, id: Int = R.id.content): List<RecyclerView.ViewHolder> = list.findViewById<RecyclerView>(id).let { rv ->
        (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.sortedBy { it.bindingAdapterPosition }
    }

    protected fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    protected fun header(id: Int): View = main.requireView().findViewById(id)

    protected fun pager(): ViewPager2 = main.requireView().findViewById(R.id.content)

    protected fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The last activity started from home since the previous call. */
    protected fun started(): Intent {
        var last: Intent? = null
        // Drains the started-activity queue and returns the last entry; the !! throws if nothing
        // was started.
        while (true) last = shadowOf(home).nextStartedActivity ?: return last!!
    }
}

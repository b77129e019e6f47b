/*
 * ReaderTestBase writes a three-chapter TXT book into filesDir and stores it as a local book in a
 * freshly cleared database. It also makes RxJava's io and main-thread schedulers run inline, so
 * open() returns a ReaderActivity whose chapter is already paged. ReaderActivityTest checks
 * paging, page and chapter turns, the saved reading position and opening from extras.
 * ReaderMediaTest adds the loaded ad configuration and checks the feed ad page, the banner, the
 * splash and the reward-video unlock. The @After reset destroys any opened reader and restores the
 * Rx hooks.
 */
package com.torbebex.reader.module.reader

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.openadsdk.StandInAdView
import com.media.vortex.AdsTestBase
import com.media.vortex.basic.media.type.splash.activity.MediaSplashActivity
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.talrovan.reader.R
import com.talrovan.reader.databinding.MobViewDialogListFlowBinding
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.reader.reader.ReaderStatus
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Base of the reader tests: a local TXT book of three long chapters opened in ReaderActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ReaderTestBase {
    protected val titles = listOf("第一章 开端", "第二章 下山", "第三章 入城")
    /**
     * Each chapter is its title line followed by its sentence repeated on 60 lines, long enough to
     * span several pages.
     */
    protected val parts = listOf("山中有一座古庙，庙里住着一个老和尚。", "少年背起行囊走出山门，一路向东。", "城门高大，人来人往，车马喧嚣。")
    protected lateinit var book: Book
    protected lateinit var controller: ActivityController<ReaderActivity>
    protected val activity get() = controller.get()

    @Before
    fun importBook() {
        // Trampoline schedulers run scheduled work on the calling thread at once, so loading done
        // through Rx finishes inside open().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        BookDatabase.getDatabase(BasicApplication.application).clearAllTables()
        val file = File(BasicApplication.application.filesDir, "r1.txt")
        file.writeText(titles.indices.joinToString("") { i -> "${titles[i]}\n" + "${parts[i]}\n".repeat(60) })
        book = Book().apply { bookId = "r1"; catalogId = "r1"; name = "本地书"; bookType = "local"; filePath = file.path }
        LocalRequestRepository.getInstance().insertBook(book)
    }

    @After
    fun reset() {
        // controller is unset when a test failed before open(), so it is checked before tearing
        // down.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    protected fun open(extras: Intent.() -> Unit = {}): ReaderActivity {
        // The extras lambda runs after the book extra is put, so tests can add sequence and offset
        // to the same intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReaderActivity::class.java).putExtra("book", book).apply(extras)
        controller = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        return activity
    }

    protected fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * page_progress reads current/total; for example "2/7" gives [2, 7].
     */
    protected fun progress() = text(R.id.page_progress).split("/").map { it.toInt() }
}

class ReaderActivityTest : ReaderTestBase() {

    @Test
    fun everyPageShowsAllItsLinesAndThePagesJoinBackIntoTheChapter() {
        val reader = open()
        val view = activity.findViewById<TextView>(R.id.page_content)
        val shown = StringBuilder()
        // Goes through each page of chapter one. Each newline-split line must be exactly one
        // layout line, and the last must end within the view height, so no line wraps or is
        // clipped.
        repeat(progress()[1]) {
            ShadowLooper.idleMainLooper()
            val lines = view.text.split("\n")
            assertEquals(lines.size, view.layout.lineCount)
            assertTrue(view.layout.getLineBottom(lines.size - 1) <= view.height)
            shown.append(lines.joinToString(""))
            reader.nextPage()
        }
        // The lines, joined without breaks, rebuild the 60 repeated sentences. So all pages
        // together hold the whole body in order, without the title.
        assertEquals(parts[0].repeat(60), shown.toString())
    }

    @Test
    fun localBookOpensAtChapterOneTurnsPagesAndChaptersAndKeepsThePlace() {
        val reader = open()
        assertEquals(titles[0], text(R.id.chapter_name))
        assertTrue(text(R.id.page_content).startsWith(parts[0].take(4)))
        val pages = progress()[1]
        assertTrue(pages > 1)
        assertEquals(listOf(1, pages), progress())

        reader.nextPage()
        assertEquals(listOf(2, pages), progress())
        // previousPage on the first page of chapter one stays put.
        reader.previousPage()
        assertEquals(1, progress()[0])
        reader.previousPage()
        assertEquals(listOf(titles[0], "1/$pages"), listOf(text(R.id.chapter_name), text(R.id.page_progress)))

        reader.nextChapter()
        assertEquals(titles[1], text(R.id.chapter_name))
        assertEquals(1, progress()[0])
        // From page 1 of chapter two, previousPage lands on the last page of chapter one. nextPage
        // from there goes back to chapter two.
        reader.previousPage()
        assertEquals(listOf(titles[0], "$pages/$pages"), listOf(text(R.id.chapter_name), text(R.id.page_progress)))
        reader.nextPage()
        assertEquals(titles[1], text(R.id.chapter_name))
        // The second nextChapter starts from the last chapter and changes nothing.
        reader.nextChapter(); reader.nextChapter()
        assertEquals(titles[2], text(R.id.chapter_name))
        reader.previousChapter()
        reader.nextPage()
        assertEquals(listOf(titles[1], "2"), listOf(text(R.id.chapter_name), progress()[0].toString()))

        // History keeps the zero-based chapter index, 1 for chapter two, and the same offset as
        // ReaderStatus.
        val history = LocalDataRepository.getHistory("r1")!!
        assertEquals(listOf(1, ReaderStatus.position.offset), listOf(history.sequence, history.offset))
        assertTrue(history.offset > 0)

        controller.pause().stop().destroy()
        // With sequence -2 on the book extra, the reopened reader takes the chapter from history
        // and an offset between 1 and the saved one.
        book.sequence = -2
        open()
        assertEquals(titles[1], text(R.id.chapter_name))
        assertTrue(ReaderStatus.position.offset in 1..history.offset)
    }

    @Test
    fun extrasOpenTheGivenChapterAndOffsetAndTheLastChapterDoesNotGoFurther() {
        // sequence 2 with offset 0 opens the third chapter at its start.
        val reader = open { putExtra("sequence", 2); putExtra("offset", 0) }
        assertEquals(titles[2], text(R.id.chapter_name))
        val last = progress()[1]
        // Two turns past the end still leave the last page, and nextChapter on the last chapter
        // stays put. The saved offset is then non-zero.
        repeat(last + 2) { reader.nextPage() }
        assertEquals(listOf(titles[2], "$last/$last"), listOf(text(R.id.chapter_name), text(R.id.page_progress)))
        reader.nextChapter()
        assertEquals(titles[2], text(R.id.chapter_name))
        assertNotEquals(0, LocalDataRepository.getHistory("r1")!!.offset)
    }
}

/** The reader's ad places, with the ad configuration the app loads from the server stand-in. */
class ReaderMediaTest : ReaderTestBase() {
    /**
     * AdsTestBase is abstract, so an empty anonymous subclass supplies its ad setup and server
     * helpers.
     */
    private val ads = object : AdsTestBase() {}

    @Before
    fun loadAds() {
        ads.resetAds()
        ads.loadMediaConfig()
    }

    @After
    fun clearAds() = ads.clearAds()

    /**
     * Both ad places use the same list-flow layout, bound here to read its container, material and
     * template.
     */
    private fun media(id: Int) = MobViewDialogListFlowBinding.bind(activity.findViewById(id))

    /** A feed ad won by any network shows its material or its template. */
    private fun shown(id: Int) = media(id).let { it.mobMediaContainer.visibility == View.VISIBLE && (it.mobMediaMaterial.visibility == View.VISIBLE || it.mobMediaTemplate.childCount > 0) }

    /**
     * Sets the price of each listed network and slot to null in the server's ad configuration.
     * This is the setup the no-fill test uses.
     */
    private fun noFill() = listOf("YLH" to "7010002", "KS" to "900101", "GM" to "102002", "YLH" to "7010001", "BQT" to "8712002", "KS" to "900103")
        .forEach { (network, slot) -> ads.server.adSlot(network, slot).addProperty("price", null as Int?) }

    @Test
    fun everyThirdPageIsAFeedAdThatHoldsThePageForItsCountdown() {
        val reader = open()
        // Two turns land on page 3, which has no text because it is the feed ad page.
        reader.nextPage(); reader.nextPage()
        assertEquals("", text(R.id.page_content))
        ads.await(5000) { shown(R.id.reader_media) }
        // Turning during the ad countdown keeps page 3. After 3 seconds of main-looper time, the
        // next turn reaches page 4, hides the ad and shows text.
        reader.nextPage()
        assertEquals(listOf(3, true), listOf(progress()[0], shown(R.id.reader_media)))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        reader.nextPage()
        assertEquals(listOf(4, View.GONE), listOf(progress()[0], media(R.id.reader_media).mobMediaContainer.visibility))
        assertTrue(text(R.id.page_content).isNotEmpty())
    }

    @Test
    fun bannerUnderThePageFromTheSecondChapter() {
        val reader = open()
        // await with an always-false condition just lets 500 ms pass. The banner has had that time
        // yet stays hidden in chapter one.
        ads.await(500) { false }
        assertEquals(View.GONE, media(R.id.reader_banner).mobMediaContainer.visibility)
        reader.nextChapter()
        ads.await(5000) { shown(R.id.reader_banner) }
        assertTrue(shown(R.id.reader_banner))
    }

    @Test
    fun theNextChapterOpensUnderASplashAdOnceWhileTheReaderIsOpen() {
        val reader = open()
        reader.nextChapter()
        // Entering chapter two starts MediaSplashActivity while the chapter still changes.
        // Returning and entering again in the same reader starts nothing within the following
        // second.
        ads.await(5000) { shadowOf(reader).peekNextStartedActivity() != null }
        assertEquals(MediaSplashActivity::class.java.name, shadowOf(reader).nextStartedActivity.component?.className)
        assertEquals(titles[1], text(R.id.chapter_name))
        reader.previousChapter(); reader.nextChapter()
        ads.await(1000) { false }
        assertEquals(null, shadowOf(reader).nextStartedActivity)
    }

    @Test
    fun thirdChapterOpensOnlyAfterItsRewardVideoIsWatched() {
        // Opens at chapter two. Skipping the reward video after 5 s keeps chapter two; after 16 s
        // the third chapter opens.
        val reader = open { putExtra("sequence", 1) }
        reader.nextChapter()
        watch(5)
        assertEquals(titles[1], text(R.id.chapter_name))
        reader.nextChapter()
        watch(16)
        assertEquals(titles[2], text(R.id.chapter_name))
    }

    @Test
    fun aRewardVideoCachedWhileOneReaderWasOpenShowsInTheReaderOpenedNext() {
        // The first reader's video is skipped after 1 s and the reader is destroyed. The reader
        // opened next shows a video and, after 16 s, ends on the third chapter.
        open { putExtra("sequence", 2) }.nextChapter()
        watch(1)
        controller.pause().stop().destroy()
        open { putExtra("sequence", 2) }.nextChapter()
        watch(16)
        assertEquals(titles[2], text(R.id.chapter_name))
    }

    /**
     * Waits for the reward video view on top of the content and lets the given seconds pass. It
     * then taps the view's 跳过 text and runs what that tap posts.
     */
    private fun watch(seconds: Long) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        ads.await(5000) { content.getChildAt(content.childCount - 1) is StandInAdView }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        val ad = content.getChildAt(content.childCount - 1) as StandInAdView
        (0 until ad.childCount).map { ad.getChildAt(it) }.first { it is TextView && it.text == "跳过" }.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun withNoFillTheAdPageIsDroppedTheBannerStaysHiddenAndTheLockedChapterStaysShut() {
        noFill()
        val reader = open { putExtra("sequence", 1) }
        val pages = progress()[1]
        reader.nextPage(); reader.nextPage()
        // With no fill the ad page is dropped: the page total falls by one and page 3 has text.
        ads.await(5000) { progress()[1] < pages }
        assertEquals(listOf(3, pages - 1), progress())
        assertTrue(text(R.id.page_content).isNotEmpty())
        assertEquals(View.GONE, media(R.id.reader_banner).mobMediaContainer.visibility)
        // The locked chapter stays shut, showing the 暂无解锁视频 toast while chapter two stays on
        // screen.
        reader.nextChapter()
        ads.await(5000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(listOf("暂无解锁视频，请稍后再试", titles[1]), listOf(ShadowToast.getTextOfLatestToast(), text(R.id.chapter_name)))
    }
}

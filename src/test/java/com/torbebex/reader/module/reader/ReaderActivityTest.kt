package com.torbebex.reader.module.reader

import android.content.Intent
import android.widget.TextView
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.talrovan.reader.R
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Base of the reader tests: a local TXT book of three long chapters opened in ReaderActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ReaderTestBase {
    protected val titles = listOf("第一章 开端", "第二章 下山", "第三章 入城")
    protected val parts = listOf("山中有一座古庙，庙里住着一个老和尚。", "少年背起行囊走出山门，一路向东。", "城门高大，人来人往，车马喧嚣。")
    protected lateinit var book: Book
    protected lateinit var controller: ActivityController<ReaderActivity>
    protected val activity get() = controller.get()

    @Before
    fun importBook() {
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
        if (::controller.isInitialized) controller.pause().stop().destroy()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    protected fun open(extras: Intent.() -> Unit = {}): ReaderActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReaderActivity::class.java).putExtra("book", book).apply(extras)
        controller = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        return activity
    }

    protected fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    protected fun progress() = text(R.id.page_progress).split("/").map { it.toInt() }
}

class ReaderActivityTest : ReaderTestBase() {

    @Test
    fun everyPageShowsAllItsLinesAndThePagesJoinBackIntoTheChapter() {
        val reader = open()
        val view = activity.findViewById<TextView>(R.id.page_content)
        val shown = StringBuilder()
        repeat(progress()[1]) {
            ShadowLooper.idleMainLooper()
            val lines = view.text.split("\n")
            assertEquals(lines.size, view.layout.lineCount)
            assertTrue(view.layout.getLineBottom(lines.size - 1) <= view.height)
            shown.append(lines.joinToString(""))
            reader.nextPage()
        }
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
        reader.previousPage()
        assertEquals(1, progress()[0])
        reader.previousPage()
        assertEquals(listOf(titles[0], "1/$pages"), listOf(text(R.id.chapter_name), text(R.id.page_progress)))

        reader.nextChapter()
        assertEquals(titles[1], text(R.id.chapter_name))
        assertEquals(1, progress()[0])
        reader.previousPage()
        assertEquals(listOf(titles[0], "$pages/$pages"), listOf(text(R.id.chapter_name), text(R.id.page_progress)))
        reader.nextPage()
        assertEquals(titles[1], text(R.id.chapter_name))
        reader.nextChapter(); reader.nextChapter()
        assertEquals(titles[2], text(R.id.chapter_name))
        reader.previousChapter()
        reader.nextPage()
        assertEquals(listOf(titles[1], "2"), listOf(text(R.id.chapter_name), progress()[0].toString()))

        val history = LocalDataRepository.getHistory("r1")!!
        assertEquals(listOf(1, ReaderStatus.position.offset), listOf(history.sequence, history.offset))
        assertTrue(history.offset > 0)

        controller.pause().stop().destroy()
        book.sequence = -2
        open()
        assertEquals(titles[1], text(R.id.chapter_name))
        assertTrue(ReaderStatus.position.offset in 1..history.offset)
    }

    @Test
    fun extrasOpenTheGivenChapterAndOffsetAndTheLastChapterDoesNotGoFurther() {
        val reader = open { putExtra("sequence", 2); putExtra("offset", 0) }
        assertEquals(titles[2], text(R.id.chapter_name))
        val last = progress()[1]
        repeat(last + 2) { reader.nextPage() }
        assertEquals(listOf(titles[2], "$last/$last"), listOf(text(R.id.chapter_name), text(R.id.page_progress)))
        reader.nextChapter()
        assertEquals(titles[2], text(R.id.chapter_name))
        assertNotEquals(0, LocalDataRepository.getHistory("r1")!!.offset)
    }
}

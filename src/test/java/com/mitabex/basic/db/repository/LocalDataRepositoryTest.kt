/*
 * Exercises LocalDataRepository's shelf, history and bookmark rules on the app's Room database,
 * which is emptied before each test. LocalChapterRepository handles the chapters a book owns.
 * addBook reports refusals as negative codes. History keeps one row per book id, ordered by
 * browseTime. Bookmark writes go through an update-or-add helper.
 */
package com.mitabex.basic.db.repository

import com.mitabex.basic.db.database.BookDatabase
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class LocalDataRepositoryTest {
    private val app get() = BasicApplication.application

    @Before
    fun clear() = BookDatabase.getDatabase(app).clearAllTables()

    /**
     * The catalogId "c" plus id is the value getCatalog is later asked for.
     */
    private fun book(id: String) = Book().apply { bookId = id; catalogId = "c$id"; name = "书$id" }

    @Test
    fun shelfTakesReadsUpdatesAndDeletesBooks() {
        // Codes seen here: -1 for a blank catalogId, a positive row id on success, and -3 for a
        // book already on the shelf. The -2 code comes from the full-shelf test.
        assertEquals(-1L, LocalDataRepository.addBook(book("s1").apply { catalogId = " " }))
        assertTrue(LocalDataRepository.addBook(book("s1")) > 0)
        assertEquals(-3L, LocalDataRepository.addBook(book("s1")))
        LocalChapterRepository.saveChapters("s1", listOf(Chapter().apply { chapterId = "s1_1"; bookId = "s1"; sequence = 1 }))
        // The catalog counts the chapters saved for the book, one here.
        assertEquals(1, LocalChapterRepository.getCatalog("s1", "cs1").chapterCount)

        // The stored progress is replaced, and getBook then returns sequence 3 and offset 40.
        assertTrue(LocalDataRepository.updateBook(book("s1").apply { sequence = 3; offset = 40 }))
        assertEquals(3 to 40, LocalDataRepository.getBook("s1")!!.let { it.sequence to it.offset })
        assertEquals(listOf("s1"), LocalDataRepository.getBooks()!!.map { it.bookId })

        // Deleting a book also removes its per-book chapter database file and empties its catalog.
        assertTrue(LocalDataRepository.deleteBook("s1"))
        assertNull(LocalDataRepository.getBook("s1"))
        assertFalse(app.getDatabasePath("DT_Novel_Chapter_s1.db").exists())
        assertEquals(0, LocalChapterRepository.getCatalog("s1", "cs1").chapterCount)
    }

    @Test
    fun shelfHoldsFiftyBooks() {
        repeat(50) { assertTrue(LocalDataRepository.addBook(book("f$it")) > 0) }
        // The 51st book gets -2 and is not stored, as hasBook confirms.
        assertEquals(-2L, LocalDataRepository.addBook(book("f50")))
        assertFalse(LocalDataRepository.hasBook("f50"))
    }

    @Test
    fun historyIsListedByTypeNewestFirst() {
        // Entries get browseTime 10 to 13 in order, so h0 starts as the oldest.
        listOf("read", "listen", "drama", "read").forEachIndexed { i, type ->
            LocalDataRepository.addHistory(History().apply { bookId = "h$i"; browseType = type; browseTime = 10L + i })
        }
        // A second add for h0 replaces the first instead of adding a row. h0 becomes newest at 20,
        // with sequence 5.
        LocalDataRepository.addHistory(History().apply { bookId = "h0"; browseType = "read"; browseTime = 20L; sequence = 5 })
        assertEquals(listOf("h0", "h3"), LocalDataRepository.getHistoriesByType("read")!!.map { it.bookId })
        assertEquals(listOf("h1"), LocalDataRepository.getHistoriesByType("listen")!!.map { it.bookId })
        assertEquals(listOf("h2"), LocalDataRepository.getHistoriesByType("drama")!!.map { it.bookId })
        // Across all types the order is browseTime descending: h0 20, h3 13, h2 12, h1 11. First
        // and last history are the oldest and the newest.
        assertEquals(listOf("h0", "h3", "h2", "h1"), LocalDataRepository.getHistories()!!.map { it.bookId })
        assertEquals(5, LocalDataRepository.getHistory("h0")!!.sequence)
        assertEquals("h0", LocalDataRepository.getLastHistory()!!.bookId)
        assertEquals("h1", LocalDataRepository.getFirstHistory()!!.bookId)
    }

    @Test
    fun historyKeepsAtMostTwoHundredEntries() {
        // Adds 201 rows with rising browseTime. The cap drops the oldest, h0, and keeps h1 to
        // h200.
        repeat(201) { LocalDataRepository.addHistory(History().apply { bookId = "h$it"; browseTime = 1L + it }) }
        assertEquals(200L, LocalDataRepository.getHistoryCount())
        assertNull(LocalDataRepository.getHistory("h0"))
        assertEquals("h200", LocalDataRepository.getHistories()!!.first().bookId)
    }

    @Test
    fun bookmarksAreAddedListedAndDeleted() {
        fun mark(id: String, sequence: Int, offset: Int) {
            // updateBookmarkAndCheck returns false when no mark is at that place, and only then is
            // one added. So the repeated (1, 0) is stored once.
            if (!LocalDataRepository.updateBookmarkAndCheck(id, sequence, offset)) {
                LocalDataRepository.addBookmark(Bookmark().also { it.bookId = id; it.sequence = sequence; it.offset = offset })
            }
        }
        mark("m1", 1, 0); mark("m1", 1, 0); mark("m1", 2, 30); mark("m2", 1, 0)
        assertEquals(listOf(1 to 0, 2 to 30), LocalDataRepository.getBookmarks("m1").map { it.sequence to it.offset })
        // Called with an existing mark's place, this removes that mark, leaving only (2, 30).
        LocalDataRepository.updateBookmarkProgress("m1", 1, 0)
        assertEquals(listOf(2 to 30), LocalDataRepository.getBookmarks("m1").map { it.sequence to it.offset })
        // Deletes m1's marks only; m2's single mark remains.
        LocalDataRepository.deleteBookmarks("m1")
        assertTrue(LocalDataRepository.getBookmarks("m1").isEmpty())
        assertEquals(1, LocalDataRepository.getBookmarks("m2").size)
    }
}

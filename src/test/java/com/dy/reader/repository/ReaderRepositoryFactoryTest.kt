/*
 * Checks that BookContentHelper.loadContent returns a chapter's text for any book. A copy, read
 * back through ChapterCacheUtil.cacheKey, is cached only when the book was first added to the
 * local shelf. The tables are cleared before each test, so no shelf entry carries over from
 * another test.
 */
package com.dy.reader.repository

import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.ServerTest
import com.mitabex.basic.util.ChapterCacheUtil
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.reader.reader.helper.BookContentHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ReaderRepositoryFactoryTest : ServerTest() {

    @Before
    fun clearTables() {
        BookDatabase.getDatabase(BasicApplication.application).clearAllTables()
    }

    /**
     * Builds a first chapter whose id and URL follow the book id; for example, b1001 gives b1001_1
     * and b1001/1.
     */
    private fun chapter(bookId: String) = Chapter().apply { this.bookId = bookId; chapterId = "${bookId}_1"; url = "$bookId/1" }

    @Test
    fun networkChapterIsCachedForABookOnTheShelf() {
        val book = Book().apply { bookId = "b1001"; catalogId = "b1001"; name = "星河剑主" }
        assertTrue(LocalDataRepository.addBook(book) > 0)
        val text = BookContentHelper.loadContent(book, chapter("b1001"))
        assertTrue(text.startsWith("山村的清晨"))
        // cacheKey hands back the stored text, which equals what was loaded.
        assertEquals(text, ChapterCacheUtil.cacheKey(chapter("b1001")))

        // b1002 is never added to the shelf, so its text loads but nothing is cached for it.
        val other = Book().apply { bookId = "b1002" }
        assertTrue(BookContentHelper.loadContent(other, chapter("b1002")).isNotEmpty())
        assertNull(ChapterCacheUtil.cacheKey(chapter("b1002")))
    }
}

/*
 * Checks how LocalDivideHelper splits an imported txt book into chapters and how
 * LocalReaderRepositoryFactory reads them back. Each book is written to the app's files directory
 * in a chosen charset and inserted into the local repository, and divideChapters then yields its
 * chapters. read looks a chapter up by index in LocalDivideHelper.chapters, so a divide must run
 * before any read. The cases cover GBK text with headings, UTF-8 text without headings, and
 * headings that fall around a read block boundary.
 */
package com.dy.reader.repository.localImport

import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.charset.Charset

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class LocalDivideHelperTest {
    private val app get() = BasicApplication.application

    @Before
    fun clear() = BookDatabase.getDatabase(app).clearAllTables()

    private fun localBook(id: String, text: String, charset: String): Book {
        // The bytes are encoded in the given charset, so the divider has to read the file in that
        // encoding.
        val file = File(app.filesDir, "$id.txt").apply { writeBytes(text.toByteArray(Charset.forName(charset))) }
        val book = Book().apply { bookId = id; catalogId = id; name = "本地$id"; bookType = "local"; filePath = file.path }
        assertTrue(LocalRequestRepository.getInstance().insertBook(book) > 0)
        return book
    }

    private fun read(book: Book, index: Int) =
        LocalReaderRepositoryFactory.newInstance().loadChapter(LocalDivideHelper.chapters[index], book.filePath).blockingFirst().content!!

    @Test
    fun gbkBookIsSplitAtHeadingsAndItsChaptersAreReadThenCached() {
        // Each part is one sentence repeated 40 times, which gives every chapter a body of real
        // length.
        val parts = listOf("山中有一座古庙。", "少年背起行囊走出山门。", "城门高大，人来人往。").map { it.repeat(40) }
        val titles = listOf("第一章 开端", "第二章 下山", "第三章 入城")
        val book = localBook("gbk1", titles.indices.joinToString("") { "${titles[it]}\n${parts[it]}\n" }, "GBK")

        val chapters = LocalDivideHelper.divideChapters(app, book, book.filePath)
        assertEquals(titles, chapters.map { it.name })
        assertEquals(listOf(1, 2, 3), chapters.map { it.sequence })
        // divideChapters also stores the three chapters for the book.
        assertEquals(3, LocalRequestRepository.getInstance().getChapterCount("gbk1"))
        // Read content excludes the heading line, and trimming drops the newlines around the body.
        assertEquals(parts, chapters.indices.map { read(book, it).trim() })

        // With the source file deleted, chapter 2 still reads from the cache, and a second divide
        // still gives the same chapter names.
        File(book.filePath).delete()
        assertEquals(parts[1], read(book, 1).trim())
        assertEquals(titles, LocalDivideHelper.divideChapters(app, book, book.filePath).map { it.name })
    }

    @Test
    fun utf8BookWithoutHeadingsIsCutIntoBlocksAtLineEnds() {
        // Each line is 17 three-byte characters plus a newline, 52 bytes, so the text is 52,000
        // bytes with no heading in it.
        val text = "清晨的雾气慢慢散开，远处传来钟声。\n".repeat(1000)
        val book = localBook("utf1", text, "UTF-8")
        val chapters = LocalDivideHelper.divideChapters(app, book, book.filePath)
        // Without headings, the blocks are named by their sequence number.
        assertEquals(listOf("第1章", "第2章", "第3章"), chapters.map { it.name })
        val size = text.toByteArray().size
        assertEquals(listOf(0, size), listOf(chapters.first().startPosition, chapters.last().finishPosition))
        // The blocks join end to start, and each one before the last is over 20 KiB; with 52,000
        // bytes in all, that leaves under 11,040 bytes for the third.
        assertTrue(chapters.zipWithNext().all { (a, b) -> a.finishPosition == b.startPosition && a.finishPosition - a.startPosition > 20 * 1024 })
        // Joining the reads gives back the exact text, so no cut drops or repeats a byte.
        assertEquals(text, chapters.indices.joinToString("") { read(book, it) })
    }

    @Test
    fun chaptersStayWholeWhereALargeUtf8BookCrossesItsReadBlock() {
        // Parts 1 to 9 use a 40-byte sentence and run 28,000 bytes, while parts 10 to 20 use 41
        // bytes and run 28,700. That makes 567,700 bytes in all, more than one 512 KiB block.
        val parts = (1..20).map { "夜色中灯火通明$it，行人匆匆。".repeat(700) }
        // The leading x line sits before the first heading and gets no chapter name of its own.
        val book = localBook("big1", "x\n" + parts.indices.joinToString("") { "第${it + 1}章 标题\n${parts[it]}\n" }, "UTF-8")
        assertEquals(parts.indices.map { "第${it + 1}章 标题" }, LocalDivideHelper.divideChapters(app, book, book.filePath).map { it.name })
        assertEquals(parts, parts.indices.map { read(book, it).trim() })
    }

    @Test
    fun aReadBlockThatOpensWithAHeadingKeepsTheChapterBeforeIt() {
        val head = "第1章 开端\n"
        // The head is 15 bytes, so room is 524,272: 21,844 sentences of 24 bytes plus 16 x's. With
        // the newline after it, 第2章 starts at byte 524,288, exactly where a second 512 KiB block
        // begins.
        val room = 512 * 1024 - head.toByteArray().size - 1
        val first = "山中有一座古庙。".repeat(room / 24) + "x".repeat(room % 24)
        val book = localBook("edge1", "$head$first\n第2章 下山\n少年背起行囊走出山门。\n", "UTF-8")
        assertEquals(listOf("第1章 开端", "第2章 下山"), LocalDivideHelper.divideChapters(app, book, book.filePath).map { it.name })
        // Chapter 1 must keep its whole body even though the next block opens with the second
        // heading.
        assertEquals(first, read(book, 0).trim())
    }
}

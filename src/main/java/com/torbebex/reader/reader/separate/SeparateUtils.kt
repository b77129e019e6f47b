/*
 * Splits chapter text into reader pages. Each paragraph (the text between newlines) is broken into
 * lines that fit the width, and the lines are grouped into pages of a fixed line count. Each line
 * and page records where it starts in the text. Each line is flagged when its last character is in
 * the shared list of line-ending punctuation.
 */
package com.torbebex.reader.reader.separate

import com.torbebex.basic.bean.Chapter
import com.torbebex.reader.bean.reader.ChapterPager
import com.torbebex.reader.bean.reader.ChapterPagerLine
import com.torbebex.reader.reader.ReaderConstants

object SeparateUtils {

    private val endMarks = listOf('。', '！', '？', '；', '，', '、', '：', '”', '’', '」', '』', '）', '…', '.', '!', '?', ',')

    /**
     * 可以收住一行的标点
     */
    fun endPunctuateMarks(): List<Char> = endMarks

    /**
     * Splits the chapter text into pages of ReaderConstants.lineCount lines, each no wider than
     * width as measured with ReaderConstants.textPaint. Blank lines are dropped; every line and
     * page keeps its start offset in the text (without '\r'), the first page 0. A chapter always has one page.
     */
    fun separate(chapter: Chapter, width: Float): ArrayList<ChapterPager> {
        val content = chapter.content.orEmpty().replace("\r", "")
        val paint = ReaderConstants.textPaint
        val pagers = ArrayList<ChapterPager>()
        var lines = ArrayList<ChapterPagerLine>()
        var start = 0
        while (start < content.length) {
            // A last paragraph with no trailing newline ends at the end of the text.
            val end = content.indexOf('\n', start).let { if (it < 0) content.length else it }
            // A blank paragraph starts at its own end, so the inner loop adds no line for it.
            var index = if (content.substring(start, end).isBlank()) end else start
            while (index < end) {
                // breakText can return 0 when one character is wider than width; forcing at least
                // 1 keeps the loop moving and gives that character a line of its own.
                val count = paint.breakText(content, index, end, true, width, null).coerceIn(1, end - index)
                val text = content.substring(index, index + count)
                lines.add(ChapterPagerLine(text, paint.measureText(text), count, text.last() in endMarks, null, index))
                // A line count below 1 is treated as 1.
                if (lines.size >= ReaderConstants.lineCount.coerceAtLeast(1)) {
                    pagers.add(createPager(chapter, lines, pagers.isEmpty()))
                    lines = ArrayList()
                }
                index += count
            }
            // Skips the newline itself; for text that ends in a newline, start reaches the length
            // and the loop stops.
            start = end + 1
        }
        // Leftover lines form the last page; empty or all-blank text gives one page with no lines.
        if (lines.isNotEmpty() || pagers.isEmpty()) {
            pagers.add(createPager(chapter, lines, pagers.isEmpty()))
        }
        pagers.last().lastPage = true
        return pagers
    }

    private fun createPager(chapter: Chapter, lines: ArrayList<ChapterPagerLine>, first: Boolean): ChapterPager {
        // For example, a later page whose first line starts at 120 gets offset 120, while the
        // first page is always 0, even when leading blank paragraphs were skipped.
        return ChapterPager(lines, if (first) 0 else lines.firstOrNull()?.offset ?: 0, ArrayList()).apply {
            sequence = chapter.sequence
            chapterName = chapter.name
            // This counts only the characters in the lines, without newlines or skipped blank
            // text.
            contentLength = lines.sumOf { it.content.length }
        }
    }
}

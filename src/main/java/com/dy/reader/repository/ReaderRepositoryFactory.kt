/*
 * Writes a downloaded chapter's text to the chapter cache through ReaderRepository.saveChapter;
 * newInstance builds a fresh instance on every call.
 */
package com.dy.reader.repository

import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.exception.WriteFileFailException
import com.renrezo.base.cache.writeChapterCache

class ReaderRepositoryFactory private constructor() : ReaderRepository {

    companion object {
        fun newInstance(): ReaderRepositoryFactory = ReaderRepositoryFactory()
    }

    /**
     * 章节缓存
     */
    override fun saveChapter(chapter: Chapter?, book: Book) {
        // A null chapter, a book missing from LocalDataRepository or empty content is skipped
        // silently; only a failed write raises WriteFileFailException.
        if (chapter != null && LocalDataRepository.hasBook(chapter.bookId)) {
            val content = chapter.content
            if (!content.isNullOrEmpty() && !writeChapterCache(content, chapter)) {
                throw WriteFileFailException()
            }
        }
    }
}

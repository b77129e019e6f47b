package com.torbebex.reader.reader.helper

import com.dy.reader.repository.ReaderRepositoryFactory
import com.dy.reader.repository.localImport.LocalDivideHelper
import com.dy.reader.repository.localImport.LocalReaderRepositoryFactory
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import com.mitabex.basic.db.repository.LocalChapterRepository
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.util.ChapterCacheUtil

/**
 * Catalogue, chapter text and reading record of a book, for the reader and the listener. The
 * loaders block, so call them off the main thread.
 */
object BookContentHelper {

    /**
     * A local TXT is split into chapters (or its saved catalogue is reused); a network book uses
     * the catalogue saved for the shelf, else the server's. One at a time, since the TXT splitter
     * keeps its state in a shared object.
     */
    @Synchronized
    fun loadCatalog(book: Book): List<Chapter> {
        if (book.bookType == "local") {
            return ArrayList(LocalDivideHelper.divideChapters(BasicApplication.application, book, book.filePath))
        }
        return LocalChapterRepository.getCatalog(book.bookId, book.catalogId).chapters.orEmpty().ifEmpty {
            InternetV2RequestRepository.getInstance().requestBookCatalog(book.bookId, book.catalogId, 30)
                .blockingFirst().data?.chapters.orEmpty()
        }
    }

    /**
     * The chapter's text, read from the file or the cache, else requested (and cached for shelf
     * books).
     */
    fun loadContent(book: Book, chapter: Chapter): String {
        if (book.bookType == "local") {
            return LocalReaderRepositoryFactory.newInstance().loadChapter(chapter, book.filePath).blockingFirst().content.orEmpty()
        }
        ChapterCacheUtil.cacheKey(chapter)?.takeIf { it.isNotEmpty() && it != "null" }?.let { return it }
        val loaded = InternetV2RequestRepository.getInstance().requestChapterContent(chapter).blockingFirst().data
        loaded?.let { ReaderRepositoryFactory.newInstance().saveChapter(it, book) }
        return loaded?.content.orEmpty()
    }

    /**
     * Records the position (0-based chapter index and offset) in the history, and on the shelf
     * copy of the book.
     */
    fun saveHistory(book: Book, browseType: String, sequence: Int, offset: Int) {
        val now = System.currentTimeMillis()
        LocalDataRepository.addHistory(History().also {
            it.bookId = book.bookId
            it.catalogId = book.catalogId
            it.name = book.name
            it.author = book.author
            it.cover = book.cover
            it.description = book.description
            it.serial = book.serial
            it.reqId = book.reqId
            it.sequence = sequence
            it.offset = offset
            it.browseType = browseType
            it.browseTime = now
        })
        book.sequence = sequence
        book.offset = offset
        book.readTime = now
        if (LocalDataRepository.hasBook(book.bookId)) {
            LocalDataRepository.updateBook(book)
        }
    }
}

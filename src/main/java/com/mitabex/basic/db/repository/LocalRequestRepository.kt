/*
 * Gives one shared access point to the local book database and to per-book chapter storage.
 * getInstance builds the instance lazily from the application context, opening BookDatabase and
 * handing its four DAOs to the private constructor. releaseInstance clears the instance and closes
 * the database, so the next getInstance opens a fresh one. Chapter writes and counts go to a
 * provider chosen by book id, while books, bookmarks, history and the user go straight to their
 * DAOs. insertBook validates the book, enforces a shelf limit and rejects duplicates before it
 * writes.
 */
package com.mitabex.basic.db.repository

import android.annotation.SuppressLint
import android.content.Context
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import com.mitabex.basic.bean.BasicResult
import com.mitabex.basic.db.dao.BookDao
import com.mitabex.basic.db.dao.BookmarkDao
import com.mitabex.basic.db.dao.HistoryDao
import com.mitabex.basic.db.dao.UserDao
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.provider.ChapterDataProviderHelper
import com.mitabex.basic.util.ChapterCacheUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

class LocalRequestRepository private constructor(
    private var context: Context,
    private var bookDao: BookDao,
    private var bookmarkDao: BookmarkDao,
    private var historyDao: HistoryDao,
    private var userDao: UserDao
) {


    fun saveChapters(bookId: String, chapters: List<Chapter>): Boolean {
        return ChapterDataProviderHelper.getProvider(context, bookId).saveChapters(chapters)
    }

    fun getChapterCount(bookId: String): Int {
        return ChapterDataProviderHelper.getProvider(context, bookId).getChapterCount()
    }

    /**
     * No stored text is read here: content is replaced by the chapter's cache key, and the chapter
     * is wrapped in a success result with code 20000. Each subscriber receives that one result and
     * then completion.
     */
    fun loadChapter(localData: Chapter): Flowable<BasicResult<Chapter>> {
        localData.content = ChapterCacheUtil.cacheKey(localData)
        val result = BasicResult<Chapter>()
        result.data = localData
        result.code = 20000
        result.msg = "success"

        return Flowable.create({ emitter -> emitResult(result, emitter) }, BackpressureStrategy.BUFFER)
    }


    fun getUser(): User? {
        return userDao.getUser()
    }

    fun clearUser() {
        userDao.deleteAll()
    }

    @Synchronized
    fun insertHistory(history: History): Boolean {
        return historyDao.insertHistory(history) > 0
    }

    @Synchronized
    fun clearBookmarks() {
        bookmarkDao.deleteAll()
    }


    fun clearBooks() {
        bookDao.deleteAll()
    }

    /**
     * Errors while counting are printed and read as 0, so a failing count does not trip
     * insertBook's shelf limit.
     */
    val bookCount: Long
        get() {
            return try {
                bookDao.countBooks()
            } catch (e: Throwable) {
                e.printStackTrace()
                return 0
            }
        }

    @Synchronized
    fun getHistoryCount(): Long {
        return historyDao.getCount()
    }

    @Synchronized
    fun clearHistory() {
        historyDao.deleteAll()
    }

    @Synchronized
    fun trimHistory() {
        historyDao.deleteOldest()
    }


    fun getBook(bookId: String): Book? {
        return bookDao.findBookById(bookId)
    }

    /**
     * Returns -1 for an invalid book, -2 when the shelf is full, -3 when the book already exists,
     * 0 when the insert failed, otherwise the inserted row id.
     */
    @Synchronized
    fun insertBook(book: Book?): Long {
        // The checks run in order, so a book that is both invalid and already shelved returns -1,
        // not -3.
        if (book == null || book.bookId.isBlank() || book.catalogId.isBlank() || book.name.isNullOrBlank()) return -1

        // The shelf holds at most 50 books: with 49 stored the insert goes ahead, and with 50 it
        // returns -2.
        if (bookCount > 49) {
            return -2
        }
        if (getBook(book.bookId) != null) {
            return -3
        }

        // Stamped just before the write, so insertTime records when the book joined the shelf.
        book.insertTime = System.currentTimeMillis()

        val longCode: Long = bookDao.insert(book)
        if (longCode > 0) {
            if (book.sequence < -1) book.sequence = -1
        } else {
            return 0
        }
        return longCode
    }

    fun findBook(bookId: String): Book? {
        return bookDao.findBookById(bookId)
    }

    fun getBookByFilePath(filePath: String): Book? {
        return bookDao.findByFilePath(filePath)
    }


    @Synchronized
    fun releaseInstance() {
        instance = null
        if (database != null)
            database!!.close()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: LocalRequestRepository? = null
        private var database: BookDatabase? = null

        fun getInstance(): LocalRequestRepository {
            if (instance == null) {
                synchronized(LocalRequestRepository::class.java) {
                    // Rebuilt when there is no instance or when the database is not open, as after
                    // releaseInstance has closed it.
                    if (instance == null || database?.isOpen != true) {
                        database = BookDatabase.getDatabase(BasicApplication.application)
                        instance = LocalRequestRepository(
                            BasicApplication.application,
                            database!!.bookDao(),
                            database!!.bookmarkDao(),
                            database!!.historyDao(),
                            database!!.userDao()
                        )
                    }
                }
            }
            return instance!!
        }

        /**
         * Used by loadChapter's Flowable; completing right after the one item makes the stream
         * finite.
         */
        private fun emitResult(result: BasicResult<Chapter>, emitter: FlowableEmitter<BasicResult<Chapter>>) {
            emitter.onNext(result)
            emitter.onComplete()
        }
    }

}

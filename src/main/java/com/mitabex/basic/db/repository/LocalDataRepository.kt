/*
 * Wraps the shared BookDatabase behind one object for shelf books, reading history, bookmarks and
 * the user. The database and each DAO are created lazily, so the first call to any method opens
 * the database. Most methods are synchronized on this object; hasBook, getBookCount, getBook,
 * updateBookDetail and addHistory are not, and addHistory takes the lock separately for its count,
 * clear and insert calls. Deleting a book also deletes its chapter database through
 * LocalChapterRepository, while LocalChapterRepository.getCatalog calls hasBook here.
 */
package com.mitabex.basic.db.repository

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import com.torbebex.basic.bean.response.actual.BookDetail
import com.mitabex.basic.db.database.BookDatabase

object LocalDataRepository {
    /**
     * Shelf limit used by addBook's count > MAX_BOOK_COUNT check.
     */
    const val MAX_BOOK_COUNT = 49

    /**
     * Each DAO lazy reads database, so the first DAO use also creates the database.
     */
    private val bookDatabaseLazy = lazy { createBookDatabase() }
    private val bookDaoLazy = lazy { createBookDao() }
    private val bookmarkDaoLazy = lazy { createBookmarkDao() }
    private val historyDaoLazy = lazy { createHistoryDao() }
    private val userDaoLazy = lazy { createUserDao() }

    private fun createBookDatabase() = BookDatabase.getDatabase(BasicApplication.application)
    private fun createBookDao() = database.bookDao()
    private fun createBookmarkDao() = database.bookmarkDao()
    private fun createHistoryDao() = database.historyDao()

    private fun createUserDao() = database.userDao()

    private val database get() = bookDatabaseLazy.value
    private val bookDao get() = bookDaoLazy.value
    private val bookmarkDao get() = bookmarkDaoLazy.value
    private val historyDao get() = historyDaoLazy.value
    private val userDao get() = userDaoLazy.value

    @Synchronized
    fun getHistory(bookId: String): History? {
        return historyDao.getHistoryByBookId(bookId)
    }

    @Synchronized
    fun getHistories(): ArrayList<History>? {
        return historyDao.getAllHistory() as ArrayList<History>
    }

    @Synchronized
    fun getRecentHistories(count: Int): ArrayList<History>? {
        return historyDao.getDramaHistoryByStyle(count) as ArrayList<History>?
    }

    @Synchronized
    fun getLastHistory(): History? {
        return historyDao.getLatestNonDramaHistory()
    }

    @Synchronized
    fun getFirstHistory(): History? {
        return historyDao.getLatestListenHistory()
    }

    @Synchronized
    fun getHistoriesByType(browseType: String): ArrayList<History>? {
        return historyDao.getHistoryByBrowseType(browseType) as ArrayList<History>?
    }

    fun hasBook(bookId: String): Boolean {
        return bookDao.findBookById(bookId) != null
    }

    /**
     * Returns 0 when the count query throws, which lets addBook pass its shelf limit check.
     */
    fun getBookCount(): Long {
        return try {
            bookDao.countBooks()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            0
        }
    }

    @Synchronized
    fun getUser(): User? {
        return userDao.getUser()
    }

    /**
     * Copies the detail fields onto the stored row and updates it; when the book is not stored,
     * nothing is inserted or changed. The detail's wordCount is written to wordNumber.
     */
    fun updateBookDetail(bookDetail: BookDetail) {
        bookDao.findBookById(bookDetail.bookId)?.let {
            it.bookId = bookDetail.bookId
            it.catalogId = bookDetail.catalogId
            it.name = bookDetail.name
            it.cover = bookDetail.cover
            it.description = bookDetail.description
            it.author = bookDetail.author
            it.avatar = bookDetail.avatar
            it.wordNumber = bookDetail.wordCount
            it.serial = bookDetail.serial
            it.score = bookDetail.score
            it.scoreNumber = bookDetail.scoreNumber
            it.readNumber = bookDetail.readNumber
            it.majorCategory = bookDetail.majorCategory
            it.minorCategory = bookDetail.minorCategory
            it.chapterCount = bookDetail.chapterCount
            it.categories = bookDetail.categories
            bookDao.update(it)
        }

    }

    /**
     * Not synchronized itself: the count, the clear and the insert each take the lock on their
     * own.
     */
    fun addHistory(history: History): Boolean {
        // History is cleared once it reaches 200 entries
        if (getHistoryCount() >= 200) {
            clearHistory()
        }
        return insertHistory(history)
    }

    @Synchronized
    fun getBooks(): List<Book>? {
        return bookDao.getAllBooks()
    }

    /**
     * Returns the new row id, 0 if the insert failed, -1 for an invalid book,
     * -2 when the shelf is full and -3 when the book is already on the shelf.
     */
    @Synchronized
    fun addBook(book: Book?): Long {
        if (book == null || book.bookId.isBlank() || book.catalogId.isBlank() || book.name.isBlank()) {
            return -1L
        }
        // With 49 books the check passes and a 50th is inserted; with 50 it returns -2.
        if (getBookCount() > MAX_BOOK_COUNT) {
            return -2L
        }
        if (hasBook(book.bookId)) {
            return -3L
        }
        book.insertTime = System.currentTimeMillis()
        var id = bookDao.insert(book)
        if (id > 0) {
            // The clamp runs after the insert and no update follows, so it changes only the passed
            // object.
            if (book.sequence < -1) {
                book.sequence = -1
            }
        } else {
            id = 0
        }
        return id
    }

    @Synchronized
    fun updateBook(book: Book): Boolean {
        return try {
            // An id of 0 or less means the primary key is unknown, so it is looked up by bookId; a
            // missing book returns false. Any exception also yields false.
            if (book.id <= 0) {
                val findBook = bookDao.findBookById(book.bookId) ?: return false
                book.id = findBook.id
            }
            bookDao.update(book) != -1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getBook(bookId: String): Book? {
        return bookDao.findBookById(bookId)
    }

    @Synchronized
    fun deleteBook(bookId: String): Boolean {
        // The chapter database is deleted only when the DAO did not report -1; this takes
        // LocalChapterRepository's lock while this object's lock is held.
        return (bookDao.deleteByBookId(bookId) != -1).apply {
            if (this) {
                LocalChapterRepository.deleteChapterDatabase(bookId)
            }
        }
    }

    @Synchronized
    fun deleteBooks(books: List<Book>) {
        // Calling the synchronized deleteBook here re-enters the lock this thread already holds.
        for (book in books) {
            deleteBook(book.bookId)
        }
    }

    @Synchronized
    fun insertHistory(history: History): Boolean {
        return historyDao.insertHistory(history) > 0
    }

    @Synchronized
    fun deleteHistories(histories: List<History>) {
        for (history in histories) {
            historyDao.delete(history)
        }
    }

    @Synchronized
    fun clearHistory() {
        historyDao.deleteOldest()
    }

    @Synchronized
    fun getHistoryCount(): Long {
        return historyDao.getCount()
    }

    @Synchronized
    fun addBookmark(bookmark: Bookmark) {
        bookmarkDao.insert(bookmark)
    }

    @Synchronized
    fun getBookmarks(bookId: String): ArrayList<Bookmark> {
        return bookmarkDao.getBookmarksByBookId(bookId) as ArrayList<Bookmark>
    }

    @Synchronized
    fun updateBookmarkAndCheck(bookId: String, position: Int, offset: Int): Boolean {
        // Only counts bookmarks at this bookId, position and offset; true when at least one
        // exists, and nothing is written.
        return bookmarkDao.countByPosition(bookId, position, offset) > 0
    }

    @Synchronized
    fun updateBookmarkProgress(bookId: String, position: Int, offset: Int) {
        // Deletes the bookmarks at this exact bookId, position and offset.
        bookmarkDao.deleteByPosition(bookId, position, offset)
    }

    @Synchronized
    fun deleteBookmarks(bookId: String) {
        bookmarkDao.deleteByBookId(bookId)
    }

    @Synchronized
    fun saveUser(user: User) {
        userDao.insertUser(user)
    }
}

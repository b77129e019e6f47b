/*
 * Repository instance holding the four book-database DAOs, handed out by obtainInstance in the
 * companion, which builds it from the lazily opened BookDatabase. Besides book queries and
 * inserts, it moves data from older SQLite databases, opened through MigrationDatabaseOpenHelper,
 * into the Room DAOs with migrateTable. migrateDatabase and migrateChapterTables wrap that work in
 * a Flowable that reports progress in percent, while transferData does it synchronously and throws
 * to its caller. Per-book chapter data goes through ChapterDataProviderHelper rather than the
 * shared DAOs.
 */
package com.mitabex.basic.db.repository

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import com.torbebex.basic.helper.MigrationDatabaseOpenHelper
import com.mitabex.basic.db.dao.BookDao
import com.mitabex.basic.db.dao.BookmarkDao
import com.mitabex.basic.db.dao.HistoryDao
import com.mitabex.basic.db.dao.UserDao
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.migration.helper.migrateTable
import com.mitabex.basic.db.provider.ChapterDataProviderHelper
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class LocalRepository private constructor(
    private val bookDao: BookDao,
    private val bookmarkDao: BookmarkDao,
    private val historyDao: HistoryDao,
    private val userDao: UserDao
) {

    fun findBook(bookId: String): Book? {
        return bookDao.findBookByIdentifier(bookId)
    }

    /**
     * Any failure is logged and returned as an empty list rather than thrown.
     */
    fun getBookList(): List<Book>? {
        return try {
            bookDao.findBooksWithReadTime()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ArrayList()
        }

    }

    /**
     * Moves the tables of an old database into Room, emitting the progress in percent.
     */
    fun migrateDatabase(databaseName: String): Flowable<Int> {
        // The body runs on each subscription, so every subscriber repeats the migration; BUFFER
        // keeps all progress values until they are consumed.
        return Flowable.create({ emitter ->
            try {
                val helper = MigrationDatabaseOpenHelper(
                    BasicApplication.application,
                    databaseName
                )
                val db = helper.writableDatabase
                // The book table is required: a failure closes the helper and rethrows to the
                // outer catch, which ends the stream with onError.
                try {
                    migrateTable(db, "book", bookDao, Book::class.java)
                } catch (throwable: Throwable) {
                    helper.close()
                    throw throwable
                }
                emitter.onNext(60)

                // The remaining tables are optional; a failure is logged, its progress value is
                // skipped and migration goes on, so a run can emit only 60 and still complete.
                try {
                    migrateTable(db, "history_info", historyDao, History::class.java)
                    emitter.onNext(70)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    migrateTable(db, "user", userDao, User::class.java)
                    emitter.onNext(90)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    migrateTable(db, "book_mark", bookmarkDao, Bookmark::class.java)
                    emitter.onNext(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                helper.close()
                emitter.onComplete()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                emitter.onError(throwable)
            }
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Moves the old chapter databases into Room, emitting the progress in percent.
     */
    fun migrateChapterTables(chapterTableList: List<String>): Flowable<Int> {
        return Flowable.create({ emitter ->
            try {
                // An empty list emits nothing and completes at once.
                for (i in 0 until chapterTableList.size) {
                    val helper = MigrationDatabaseOpenHelper(
                        BasicApplication.application,
                        "chapter_" + chapterTableList[i]
                    )
                    val db = helper.writableDatabase
                    try {
                        val dao = ChapterDataProviderHelper.getProvider(
                            BasicApplication.application,
                            chapterTableList[i]
                        ).chapterDao
                        migrateTable(db, "chapter", dao, Chapter::class.java)
                    } finally {
                        helper.close()
                    }
                    // Progress is the share of finished entries: with 3 entries it emits 33, 66
                    // and 100.
                    emitter.onNext(((i + 1) * 100.0f / chapterTableList.size).toInt())
                }
                emitter.onComplete()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                emitter.onError(throwable)
            }
        }, BackpressureStrategy.BUFFER)
    }

    fun getAllBooks(): List<Book>? {
        return try {
            bookDao.getNonLocalBooks()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }

    }

    fun getChapter(bookId: String): Chapter? {
        return ChapterDataProviderHelper.getProvider(BasicApplication.application, bookId).chapter
    }

    fun getBookCount(): Long {
        return bookDao.countNonLocalBooks()
    }

    @Synchronized
    fun addBook(book: Book?): Long {
        // Every rejection, and a failed insert, returns 0, so callers cannot tell the cases apart.
        if (book == null || book.bookId.isEmpty() || book.catalogId.isEmpty()) {
            return 0
        }
        // The count covers only non-local books; with 49 the check passes, and with 50 the book is
        // refused.
        if (getBookCount() > MAX_BOOK_COUNT) {
            return 0
        }
        if (getBook(book.bookId) != null) {
            return 0
        }
        if (book.bookId.isEmpty() || book.name == null || book.name == "") {
            return 0
        }
        book.insertTime = System.currentTimeMillis()
        var id = bookDao.insert(book)
        if (id > 0) {
            // The clamp happens after the insert and is not written back by this method.
            if (book.sequence < -1) {
                book.sequence = -1
            }
        } else {
            id = 0
        }
        return id
    }

    fun deleteChapters(bookId: String) {
        ChapterDataProviderHelper.getProvider(BasicApplication.application, bookId).deleteAllChapters()
    }

    /**
     * Runs in the same table order as migrateDatabase but without progress, and it reads tables
     * named history and bookmark rather than history_info and book_mark. Only a book table failure
     * reaches the caller, after the helper is closed.
     */
    @Throws(Exception::class)
    fun transferData(databaseName: String) : Unit{
        val helper = MigrationDatabaseOpenHelper(
            BasicApplication.application,
            databaseName
        )
        val db = helper.writableDatabase
        Logger.t("LocalRepository").d("transfer Book")
        try {
            migrateTable(db, "book", bookDao, Book::class.java)
        } catch (throwable: Throwable) {
            helper.close()
            throw throwable
        }
        try {
            Logger.t("LocalRepository").d("transfer History")
            migrateTable(db, "history", historyDao, History::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            Logger.t("LocalRepository").d("transfer User")
            migrateTable(db, "user", userDao, User::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            Logger.t("LocalRepository").d("transfer Bookmark")
            migrateTable(db, "bookmark", bookmarkDao, Bookmark::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        helper.close()
    }

    fun updateBooks(books: List<Book>): Boolean {
        return try {
            // True unless the DAO returns -1; exceptions are logged and give false.
            bookDao.update(books) != -1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    fun updateBook(book: Book): Boolean {
        // Unlike LocalDataRepository.updateBook, a DAO exception propagates to the caller here.
        if (book.id <= 0) {
            val findBook = bookDao.findBookById(book.bookId) ?: return false
            book.id = findBook.id
        }
        return bookDao.update(book) != -1
    }

    fun getBook(bookId: String): Book? {
        return bookDao.findBookById(bookId)
    }

    companion object {
        private const val MAX_BOOK_COUNT = 49
        /**
         * Shared instance, assigned only inside the synchronized block of obtainInstance.
         */
        private var instance: LocalRepository? = null
        private val databaseLazy = lazy { createDatabase() }

        private fun createDatabase(): BookDatabase {
            return BookDatabase.getDatabase(BasicApplication.application)
        }

        private val database: BookDatabase
            get() = databaseLazy.value

        fun obtainInstance(): LocalRepository? {
            // The lock is taken only while no instance exists; inside it the state is checked
            // again, so callers racing on first use build one repository.
            if (instance == null) {
                synchronized(LocalRepository::class.java) {
                    // Recreate the repository when the database has been closed
                    if (instance == null || !database.isOpen) {
                        instance = LocalRepository(
                            database.bookDao(),
                            database.bookmarkDao(),
                            database.historyDao(),
                            database.userDao()
                        )
                    }
                }
            }
            return instance
        }
    }
}

/*
 * Checks LocalRepository.migrateDatabase, which copies an older SQLite file's book, history, user
 * and bookmark tables into the Room database and emits progress values as it goes. oldDatabase()
 * writes the old file from raw SQL, and the Room tables are emptied before each test. The book
 * table is the one table the move cannot do without.
 */
package com.mitabex.basic.db.repository

import android.database.sqlite.SQLiteDatabase
import com.mitabex.basic.db.database.BookDatabase
import com.torbebex.basic.BasicApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class LocalRepositoryTest {
    private val app get() = BasicApplication.application

    @Before
    fun clear() = BookDatabase.getDatabase(app).clearAllTables()

    private fun oldDatabase(vararg sql: String) {
        val file = app.getDatabasePath("old_novel.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db -> sql.forEach { db.execSQL(it) } }
    }

    /**
     * In the old book row, status is text and categories is a JSON array string; both are
     * converted on the way in.
     */
    private val oldBook = arrayOf(
        "CREATE TABLE book (id INTEGER PRIMARY KEY, bookId TEXT, catalogId TEXT, name TEXT, categories TEXT, status TEXT, sequence INTEGER, readTime INTEGER)",
        "INSERT INTO book VALUES (7, 'o1', 'oc1', '旧书', '[\"玄幻\"]', '连载中', 4, 99)"
    )

    @Test
    fun oldDatabaseIsMovedIntoRoom() {
        oldDatabase(
            *oldBook,
            "CREATE TABLE history_info (bookId TEXT, name TEXT, browseTime INTEGER, sequence INTEGER)",
            "INSERT INTO history_info VALUES ('o1', '旧书', 99, 4)",
            "CREATE TABLE user (id INTEGER)", "INSERT INTO user VALUES (12)",
            "CREATE TABLE book_mark (id INTEGER PRIMARY KEY, bookId TEXT, sequence INTEGER, offset INTEGER)",
            "INSERT INTO book_mark VALUES (1, 'o1', 2, 15)"
        )
        // With all four tables the progress is 60, 70, 90, 100. toList().blockingGet() waits for
        // completion.
        assertEquals(listOf(60, 70, 90, 100), LocalRepository.obtainInstance()!!.migrateDatabase("old_novel.db").toList().blockingGet())
        val book = LocalDataRepository.getBook("o1")!!
        // Moved books get bookType "Network", and the old status text becomes serial = true.
        assertEquals(listOf("旧书", "oc1", "Network"), listOf(book.name, book.catalogId, book.bookType))
        assertTrue(book.serial)
        assertEquals(listOf("玄幻"), book.categories)
        assertEquals(4 to 99L, book.sequence to book.readTime)
        // Moved history rows are given browse type "read".
        assertEquals("read" to 4, LocalDataRepository.getHistory("o1")!!.let { it.browseType to it.sequence })
        assertEquals(12, LocalDataRepository.getUser()!!.id)
        assertEquals(listOf(2 to 15), LocalDataRepository.getBookmarks("o1").map { it.sequence to it.offset })
    }

    @Test
    fun missingOptionalTablesAreSkippedButABookTableIsRequired() {
        oldDatabase(*oldBook)
        // A book table alone yields just 60, and the absent optional tables cause no error.
        assertEquals(listOf(60), LocalRepository.obtainInstance()!!.migrateDatabase("old_novel.db").toList().blockingGet())
        assertEquals("旧书", LocalDataRepository.getBook("o1")!!.name)

        // Deleting the file and the moved book makes the next run start from a file with no book
        // table.
        app.deleteDatabase("old_novel.db")
        oldDatabase("CREATE TABLE user (id INTEGER)")
        LocalDataRepository.deleteBook("o1")
        // test() subscribes and records the outcome: no progress values and exactly one error.
        val error = LocalRepository.obtainInstance()!!.migrateDatabase("old_novel.db").test()
        error.assertNoValues()
        assertEquals(1, error.errorCount())
        assertNull(LocalDataRepository.getUser())
    }
}

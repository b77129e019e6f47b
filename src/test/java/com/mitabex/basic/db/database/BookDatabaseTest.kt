/*
 * Builds a version-1 DT_Novel.db by hand with one history row, then lets BookDatabase open it so
 * the migrations run. It checks that the old row survived with the newer columns defaulted, and
 * that those columns accept writes. The cached database is swapped out by reflection around the
 * check and put back afterwards.
 */
package com.mitabex.basic.db.database

import android.database.sqlite.SQLiteDatabase
import com.torbebex.basic.BasicApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class BookDatabaseTest {

    @Test
    fun versionOneDatabaseIsMigratedToFive() {
        val app = BasicApplication.application
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("DT_Novel.db").apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE `book` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT NOT NULL, `catalogId` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `description` TEXT NOT NULL, `author` TEXT NOT NULL, `score` REAL NOT NULL, `scoreNumber` INTEGER NOT NULL, `chapterCount` INTEGER NOT NULL, `wordNumber` INTEGER NOT NULL, `followNumber` INTEGER NOT NULL, `readNumber` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `majorCategory` TEXT NOT NULL, `minorCategory` TEXT NOT NULL, `categories` TEXT NOT NULL, `serial` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `updateStatus` INTEGER NOT NULL, `updateTime` TEXT NOT NULL, `filePath` TEXT NOT NULL, `bookType` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `offset` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE `user` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `history` (`bookId` TEXT NOT NULL, `catalogId` TEXT, `author` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `cover` TEXT NOT NULL, `serial` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `browseTime` INTEGER NOT NULL, PRIMARY KEY(`bookId`))")
            // Values follow the history column order above, so the fourth value is the name and
            // 100 is browseTime.
            db.execSQL("INSERT INTO history VALUES ('v1', 'c1', '', '旧记录', '', '', 0, 3, 0, 100)")
            // Version 1 is what makes the next open run the migrations from 1 upward.
            db.version = 1
        }
        // getDatabase opens the file only when no database is cached; the shared one is put back after.
        val field = BookDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        val shared = field.get(null)
        // Nulling the cache forces getDatabase to open the file just written.
        field.set(null, null)
        try {
            val db = BookDatabase.getDatabase(app)
            // The version-1 row had no browse type, yet it is found under "read".
            val history = db.historyDao().getHistoryByBrowseType("read")!!.single()!!
            // styleType 0 and a null reqId are what the migrated row holds for columns version 1
            // lacked.
            assertEquals(listOf("v1", "旧记录", 0, null), listOf(history.bookId, history.name, history.styleType, history.reqId))
            // Writing a drama row with styleType 1 and rawData checks that the later columns take
            // values.
            db.historyDao().insertHistory(history.apply { bookId = "v2"; browseType = "drama"; styleType = 1; rawData = "{}" })
            assertEquals(1, db.historyDao().getDramaHistoryByStyle(1)!!.size)
            // Closed before the shared instance is restored, so this test's connection does not
            // stay open.
            db.close()
        } finally {
            // Put back even when an assertion fails, so later tests see the app's own database.
            field.set(null, shared)
        }
    }
}

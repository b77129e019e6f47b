/*
 * Holds the app's main Room database of books, bookmarks, history and users at version 5, with one
 * DAO per entity. Both factory methods share one cached INSTANCE under the class lock and allow
 * queries on the main thread. Each migration from version 1 up only adds history columns, guarded
 * by a sqlite_master check so a step finding the column already present does nothing.
 */
package com.mitabex.basic.db.database

import android.content.Context
import android.database.Cursor

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import com.mitabex.basic.db.dao.BookDao
import com.mitabex.basic.db.dao.BookmarkDao
import com.mitabex.basic.db.dao.HistoryDao
import com.mitabex.basic.db.dao.UserDao

@Database(
    entities = [
        Book::class,
        Bookmark::class,
        History::class,
        User::class
    ],
    version = 5
)
abstract class BookDatabase : RoomDatabase() {
    abstract fun bookDao(): BookDao
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun historyDao(): HistoryDao
    abstract fun userDao(): UserDao

    companion object {
        @Volatile
        private var INSTANCE: BookDatabase? = null

        // 定义从版本1到版本2的数据迁移策略
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 检查browseType列是否存在
                val hasBrowseType = hasColumn(database, "history", "browseType")

                // 仅当列不存在时才添加
                if (!hasBrowseType) {
                    // 添加browseType列，设置默认值为"read"
                    database.execSQL(
                        "ALTER TABLE `history` ADD COLUMN `browseType` TEXT NOT NULL DEFAULT 'read'"
                    )
                }
            }
        }

        /**
         * Tests whether the table's CREATE statement in sqlite_master contains the column name as
         * text; for history and styleType it searches for %styleType%, so any substring hit
         * counts.
         */
        private fun hasColumn(
            database: SupportSQLiteDatabase,
            tableName: String,
            columnName: String
        ): Boolean {
            var cursor: Cursor? = null
            return try {
                cursor = database.query(
                    "select * from sqlite_master where name = ? and sql like ?",
                    arrayOf(tableName, "%$columnName%")
                )
                cursor?.moveToFirst() == true
            } catch (e: Exception) {
                e.printStackTrace()
                // On a query error the column is treated as absent, so the caller goes on to run
                // its ALTER TABLE.
                false
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 安全添加reqId列（检查是否存在）
                if (!hasColumn(database, "history", "reqId")) {
                    database.execSQL(
                        "ALTER TABLE `history` ADD COLUMN `reqId` TEXT DEFAULT NULL"
                    )
                }
            }
        }


        /**
         * Repeats the reqId check of MIGRATION_2_3, so a database that went through that step is
         * left unchanged; Room still needs a 3 to 4 step to reach version 5.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                if (!hasColumn(database, "history", "reqId")) {
                    database.execSQL("ALTER TABLE `history` ADD COLUMN `reqId` TEXT DEFAULT NULL")
                }
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // 安全添加新列
                if (!hasColumn(database, "history", "styleType")) {
                    // NOT NULL requires the DEFAULT 0 so rows already in history get a value when
                    // the column is added.
                    database.execSQL(
                        "ALTER TABLE `history` ADD COLUMN `styleType` INTEGER NOT NULL DEFAULT 0"
                    )
                }
                if (!hasColumn(database, "history", "raw_data")) {
                    database.execSQL(
                        "ALTER TABLE `history` ADD COLUMN `raw_data` TEXT DEFAULT NULL"
                    )
                }

            }

        }

        /**
         * Locks on every call and builds a new instance when none exists or the cached one has
         * been closed, so callers after a close get an open database.
         */
        fun getDatabase(context: Context): BookDatabase {
            return synchronized(BookDatabase::class.java) {
                // The null test short-circuits, so the !! on isOpen is reached only with a
                // non-null instance.
                if (INSTANCE == null || !INSTANCE?.isOpen!!) {
                    INSTANCE = Room.databaseBuilder(
                        context,
                        BookDatabase::class.java,
                        "DT_Novel.db"
                    )
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                        .build()
                }
                INSTANCE!!
            }
        }


        /**
         * Double-checked: returns the cached instance without locking, and only the first caller
         * inside the lock builds one; unlike getDatabase it does not test isOpen.
         */
        fun getDatabaseFromApp(application: BasicApplication): BookDatabase {

            return INSTANCE ?: synchronized(BookDatabase::class.java) {
                INSTANCE ?: Room.databaseBuilder(
                    application,
                    BookDatabase::class.java,
                    "DT_Novel.db"
                )
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                    .build().also { INSTANCE = it }
            }
        }
    }
}

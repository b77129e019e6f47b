/*
 * Builds a separate Room database file for each book's chapters, named from DB_NAME_PREFIX plus
 * the bookId. Unlike BookDatabase it caches nothing and registers no migrations, so each call to
 * getChapterDatabase builds a new instance, and nothing here closes it.
 */
package com.mitabex.basic.db.database

import android.content.Context
import android.database.Cursor

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.db.dao.ChapterDao

@Database(
    entities = [Chapter::class],
    version = 4
)
abstract class ChaptersDatabase : RoomDatabase() {
    abstract fun chapterDao(): ChapterDao

    companion object {
        /**
         * With bookId 123 the file is DT_Novel_Chapter_123.db.
         */
        const val DB_NAME_PREFIX = "DT_Novel_Chapter_"

        /**
         * 同章节数据库同步实例
         */
        fun getChapterDatabase(
            context: Context,
            bookId: String,
        ): ChaptersDatabase {
            // Locks on BookDatabase's class, the same monitor as BookDatabase's factories, so
            // building a chapter database and the main one never overlap.
            return synchronized(BookDatabase::class.java) {
                Room.databaseBuilder(
                    context.applicationContext,
                    ChaptersDatabase::class.java,
                    "$DB_NAME_PREFIX$bookId.db"
                )
                    .allowMainThreadQueries()
                    .build()
            }
        }

        /**
         * Same sqlite_master text check as BookDatabase.hasColumn, returning false when the query
         * fails.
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
                false
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }

    }
}

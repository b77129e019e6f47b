/*
 * Keeps one open ChaptersDatabase per book id in a cache map and serves chapter lists and catalogs
 * from it. Every access goes through getDatabase, which reopens a closed database, and
 * openDatabase, which stores the new handle in the map.
 */
package com.mitabex.basic.db.repository

import android.content.Context
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.bean.Catalog
import com.mitabex.basic.db.database.ChaptersDatabase

object LocalChapterRepository {
    private val databases = HashMap<String, ChaptersDatabase>()

    @Synchronized
    fun deleteChapterDatabase(bookId: String) {
        // The handle is closed and dropped before the file is deleted, so a later getDatabase
        // opens a fresh database instead of returning the stale one.
        databases.remove(bookId)?.close()
        BasicApplication.application.deleteDatabase("DT_Novel_Chapter_$bookId.db")
    }

    @Synchronized
    fun getChapterList(bookId: String): ArrayList<Chapter> {
        return ArrayList<Chapter>().apply {
            addAll(getDatabase(BasicApplication.application, bookId).chapterDao().getAllChapters())
        }
    }

    fun getCatalog(bookId: String, catalogId: String): Catalog {
        val catalog = Catalog()
        catalog.bookId = bookId
        catalog.catalogId = catalogId
        if (LocalDataRepository.hasBook(bookId)) {
            catalog.chapters = getChapterList(bookId)
        }
        // When the book is not on the shelf, chapters keeps whatever Catalog set, and the count
        // falls back to 0 if that is null.
        catalog.chapterCount = catalog.chapters?.size ?: 0
        return catalog
    }

    @Synchronized
    fun getDatabase(context: Context, bookId: String): ChaptersDatabase {
        return if (databases.containsKey(bookId)) {
            // A key mapped to null also falls through to openDatabase through the elvis branch.
            databases[bookId]?.run {
                // A closed database is dropped from the cache and reopened
                if (!isOpen) {
                    databases.remove(bookId)?.close()
                    openDatabase(context, bookId)
                } else {
                    this
                }
            } ?: openDatabase(context, bookId)
        } else {
            openDatabase(context, bookId)
        }
    }

    @Synchronized
    fun saveChapters(bookId: String, chapterList: List<Chapter>): Boolean {
        // An empty list returns false and leaves the stored chapters untouched.
        if (chapterList.isEmpty())
            return false
        val dao = getDatabase(BasicApplication.application, bookId).chapterDao()
        // Existing rows are cleared first, so the stored list mirrors chapterList; true means the
        // DAO returned at least one inserted id.
        dao.deleteAll()
        return dao.insertChapters(chapterList).isNotEmpty()
    }

    /**
     * Replaces any cached entry for bookId; the callers in this object hold the lock while doing
     * so.
     */
    fun openDatabase(context: Context, bookId: String): ChaptersDatabase {
        val database = ChaptersDatabase.getChapterDatabase(context, bookId)
        databases[bookId] = database
        return database
    }

}

package com.mitabex.basic.db.provider

import android.content.Context
import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.db.dao.ChapterDao
import com.mitabex.basic.db.repository.LocalChapterRepository

/**
 * One book's catalogue, kept in the chapter database that LocalChapterRepository opens for it.
 */
class ChapterDataProviderHelper private constructor(private val context: Context, private val bookId: String) {

    val chapterDao: ChapterDao
        get() = LocalChapterRepository.getDatabase(context, bookId).chapterDao()

    /**
     * The last chapter of the catalogue, null when it is empty.
     */
    val chapter: Chapter?
        get() = chapterDao.getLastChapter()

    fun deleteAllChapters() = chapterDao.deleteAll()

    fun saveChapters(chapters: List<Chapter>): Boolean = LocalChapterRepository.saveChapters(bookId, chapters)

    fun getChapterCount(): Int = chapterDao.countChapters()

    fun findAll(): List<Chapter> = LocalChapterRepository.getChapterList(bookId)

    companion object {
        fun getProvider(context: Context, bookId: String) = ChapterDataProviderHelper(context, bookId)
    }
}

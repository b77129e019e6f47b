/*
 * Room queries for a chapter table keyed by sequence and chapterId; ChaptersDatabase opens a
 * separate database file per book, so these queries see only one book's chapters and need no
 * bookId filter.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.torbebex.basic.bean.Chapter

import kotlin.jvm.JvmSuppressWildcards

@Dao
interface ChapterDao : BaseDao<Chapter> {

    @Query("SELECT * FROM chapter WHERE sequence = :sequence")
    fun getChapterBySequence(sequence: Int): Chapter?

    @Query("SELECT COUNT(*) FROM chapter")
    fun countChapters(): Int

    /**
     * The subquery finds the highest sequence; on an empty table MAX gives null, the equality
     * never holds and the method returns null.
     */
    @Query("SELECT * FROM chapter WHERE sequence = (SELECT MAX(sequence) FROM chapter)")
    fun getLastChapter(): Chapter?

    @Query("SELECT COUNT(*) FROM chapter WHERE chapterId = :chapterId")
    fun countByChapterId(chapterId: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChapter(chapter: Chapter): Long

    @Update
    fun updateChapter(chapter: Chapter): Int

    @Query("SELECT * FROM chapter WHERE chapterId = :chapterId")
    fun getChapterByChapterId(chapterId: String): Chapter?

    @Query("SELECT chapterId FROM chapter WHERE sequence = :sequence")
    fun getChapterIdBySequence(sequence: Int): String?

    @Query("SELECT * FROM chapter")
    fun getAllChapters(): List<Chapter>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @JvmSuppressWildcards
    fun insertChapters(chapters: List<Chapter>): LongArray

    @Query("DELETE FROM chapter")
    fun deleteAll()

    /**
     * Removes the given sequence and every later one; with sequence 10, rows 10, 11, 12 and so on
     * go while those below 10 stay.
     */
    @Query("DELETE FROM chapter WHERE sequence >= :sequence")
    fun deleteFromSequence(sequence: Int)
}

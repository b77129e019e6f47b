/*
 * Room access to the bookmark table, where a bookmark is placed by bookId plus a sequence and
 * offset pair; callers can list or clear a whole book's bookmarks, or count and delete at one
 * exact position.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.torbebex.basic.bean.Bookmark

@Dao
interface BookmarkDao : BaseDao<Bookmark> {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookmark(bookmark: Bookmark)

    @Query("SELECT * FROM bookmark WHERE bookId = :bookId")
    fun getBookmarksByBookId(bookId: String): MutableList<Bookmark>

    @Query("DELETE FROM bookmark WHERE bookId = :bookId")
    fun deleteByBookId(bookId: String)

    @Query("DELETE FROM bookmark WHERE bookId = :bookId AND sequence = :sequence AND offset = :offset")
    fun deleteByPosition(bookId: String, sequence: Int, offset: Int)

    /**
     * A non-zero result shows a bookmark already exists at that exact position.
     */
    @Query("SELECT COUNT(*) FROM bookmark WHERE bookId = :bookId AND sequence = :sequence AND offset = :offset")
    fun countByPosition(bookId: String, sequence: Int, offset: Int): Long

    @Query("DELETE FROM bookmark")
    fun deleteAll()

    @Query("DELETE FROM bookmark WHERE ID = :id")
    fun deleteById(id: Int)

}

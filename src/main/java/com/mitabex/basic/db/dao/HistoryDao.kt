/*
 * Room access to the history table, where every list query sorts by browseTime newest first and
 * browseType separates entries such as 'listen' and 'drama'; getCount and deleteOldest work on the
 * table as a whole, removing from its oldest end.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.torbebex.basic.bean.History

@Dao
interface HistoryDao : BaseDao<History> {

    @Query("SELECT * FROM history ORDER BY browseTime DESC")
    fun getAllHistory(): List<History>?

    @Query("SELECT * FROM history WHERE browseType = :browseType ORDER BY browseTime DESC")
    fun getHistoryByBrowseType(browseType: String): List<History?>?

    @Query("SELECT * FROM history ORDER BY browseTime DESC LIMIT :limtNum OFFSET :startNum")
    fun getHistoryPage(limtNum: Long, startNum: Long): MutableList<History>

    /**
     * LIMIT 1 after the descending sort yields the most recent listen entry, or null when there is
     * none.
     */
    @Query("SELECT * FROM history WHERE browseType = 'listen' ORDER BY browseTime DESC LIMIT 1")
    fun getLatestListenHistory(): History?

    @Query("SELECT * FROM history WHERE browseType != 'drama' ORDER BY browseTime DESC LIMIT 1")
    fun getLatestNonDramaHistory(): History?

    @Query("SELECT * FROM history WHERE browseType = 'drama' AND styleType = :styleType ORDER BY browseTime DESC")
    fun getDramaHistoryByStyle(styleType: Int): MutableList<History>?

    @Query("SELECT * FROM history WHERE bookId = :bookId")
    fun getHistoryByBookId(bookId: String): History?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(history: History): Long

    @Update
    fun updateHistory(history: History): Int

    @Query("SELECT COUNT(*) FROM history")
    fun getCount(): Long

    @Query("DELETE FROM history")
    fun deleteAll()

    /**
     * Deletes every row sharing the smallest browseTime, so two entries with the same oldest time
     * both go in one call.
     */
    @Query("DELETE FROM history WHERE browseTime = (SELECT MIN(browseTime) FROM history)")
    fun deleteOldest()
}

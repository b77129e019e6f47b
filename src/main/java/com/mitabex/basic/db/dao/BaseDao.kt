/*
 * Generic Room write operations inherited by each entity DAO here; updates and deletes match rows
 * by primary key.
 */
package com.mitabex.basic.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

import kotlin.jvm.JvmSuppressWildcards

interface BaseDao<T> {

    /**
     * REPLACE drops any row with a clashing primary or unique key before inserting, and the
     * returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @JvmSuppressWildcards
    fun insertList(items: MutableList<T>)

    @Update
    fun update(t: T): Int

    @Update
    @JvmSuppressWildcards
    fun update(tList: List<T>): Int

    @Delete
    fun delete(t: T)

    @Delete
    fun delete(vararg t: T)

    @Delete
    @JvmSuppressWildcards
    fun delete(tList: MutableList<T>)
}

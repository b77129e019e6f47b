/*
 * Room access to the user table; unfiltered getUser maps one row or null on an empty table, and
 * deleteAll clears it.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.torbebex.basic.bean.User

@Dao
interface UserDao : BaseDao<User> {

    @Query("SELECT * FROM user")
    fun getUser(): User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User)

    @Query("DELETE FROM user")
    fun deleteAll()
}

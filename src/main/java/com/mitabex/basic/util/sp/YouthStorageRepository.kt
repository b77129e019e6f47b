/*
 * Abstracts a key-value store with typed getters and putters in the shape of SharedPreferences.
 * Each getter returns the caller's default for a missing key. Implementations decide how values
 * persist. Calling commit after puts is harmless but does nothing unless a backend overrides it.
 */
package com.mitabex.basic.util.sp

interface YouthStorageRepository {
    val allKeys: Array<String>

    fun contains(key: String): Boolean

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getFloat(key: String, defaultValue: Float): Float

    fun getInt(key: String, defaultValue: Int): Int

    fun getLong(key: String, defaultValue: Long): Long

    fun getString(key: String, defaultValue: String?): String?

    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>

    fun clear(): Boolean

    fun putBoolean(key: String, value: Boolean)

    fun putFloat(key: String, value: Float)

    fun putInt(key: String, value: Int)

    fun putLong(key: String, value: Long)

    fun putString(key: String, value: String?)

    fun putStringSet(key: String, value: Set<String>?)

    fun removeKeys(keys: Array<String>)

    fun remove(key: String)

    /**
     * Both backends write each put at once, so by default nothing is left to commit.
     */
    fun commit() {}
}

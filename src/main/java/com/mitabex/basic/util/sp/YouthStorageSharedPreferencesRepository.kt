/*
 * Stores typed key-value pairs in a private SharedPreferences file named by the constructor
 * argument, under the same YouthStorageRepository contract as the MMKV-backed variant. The file is
 * opened lazily on first access and reused afterwards. Each put opens a fresh editor and commits
 * with apply, which updates memory at once and writes to disk in the background. removeKeys
 * instead batches all of its removals into a single editor.
 */
package com.mitabex.basic.util.sp

import android.content.SharedPreferences
import com.torbebex.basic.BasicApplication

internal class YouthStorageSharedPreferencesRepository(
    repository: String
) : YouthStorageRepository {
    private val preferencesHolder = lazy { createPreferences(repository) }

    private fun preferences(): SharedPreferences = preferencesHolder.value

    private fun editor(): SharedPreferences.Editor = preferences().edit()

    override val allKeys: Array<String>
        get() = preferences().all.keys.toTypedArray()

    override fun contains(key: String): Boolean = preferences().contains(key)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences().getBoolean(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return preferences().getFloat(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return preferences().getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return preferences().getLong(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return preferences().getString(key, defaultValue)
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String> {
        // Returns an empty set rather than null when the key is missing and the default is null.
        return preferences().getStringSet(key, defaultValue) ?: emptySet()
    }

    override fun clear(): Boolean {
        preferences().edit().clear().apply()
        // Always returns true, whatever happens later to the asynchronous apply.
        return true
    }

    override fun putBoolean(key: String, value: Boolean) {
        editor().putBoolean(key, value).apply()
    }

    override fun putFloat(key: String, value: Float) {
        editor().putFloat(key, value).apply()
    }

    override fun putInt(key: String, value: Int) {
        editor().putInt(key, value).apply()
    }

    override fun putLong(key: String, value: Long) {
        editor().putLong(key, value).apply()
    }

    override fun putString(key: String, value: String?) {
        editor().putString(key, value).apply()
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        editor().putStringSet(key, value).apply()
    }

    override fun removeKeys(keys: Array<String>) {
        // One editor for every key means one apply, so the removals land together; an empty array
        // applies an empty edit.
        val editor = preferences().edit()
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
    }

    override fun remove(key: String) {
        preferences().edit().remove(key).apply()
    }

    companion object {
        private fun createPreferences(name: String): SharedPreferences {
            // Mode 0 is Context.MODE_PRIVATE.
            return BasicApplication.application.getSharedPreferences(name, 0)
        }
    }
}

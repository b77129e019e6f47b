/*
 * Stores typed key-value pairs in an MMKV instance opened by name in multi-process mode, behind
 * the same YouthStorageRepository contract as the SharedPreferences-backed variant. The MMKV
 * library is initialized with the application context each time a repository is constructed. The
 * named instance itself is opened only on the first read or write, through the lazy holder. Writes
 * go through the SharedPreferences.Editor interface that MMKV implements, while removals and
 * clearing call MMKV directly.
 */
package com.mitabex.basic.util.sp

import android.content.SharedPreferences
import com.torbebex.basic.BasicApplication
import com.tencent.mmkv.MMKV

internal class YouthStorageMMKVRepository(
    repository: String
) : YouthStorageRepository {
    init {
        MMKV.initialize(BasicApplication.application)
    }

    /**
     * Deferred so that constructing the repository opens no storage; the name is captured here and
     * resolved on first use.
     */
    private val mmkvHolder = lazy { createMmkv(repository) }

    private fun mmkv(): MMKV = mmkvHolder.value

    private fun editor(): SharedPreferences.Editor = mmkv().edit()

    override val allKeys: Array<String>
        get() = mmkv().allKeys() ?: emptyArray()

    override fun contains(key: String): Boolean = mmkv().containsKey(key)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv().getBoolean(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return mmkv().getFloat(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mmkv().getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mmkv().getLong(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return mmkv().getString(key, defaultValue)
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String> {
        // Falls back to an empty set when the key is missing and the given default is also null.
        return mmkv().getStringSet(key, defaultValue) ?: emptySet()
    }

    override fun clear(): Boolean {
        mmkv().clearAll()
        // Reports true unconditionally, because clearAll returns no status.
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
        mmkv().removeValuesForKeys(keys)
    }

    override fun remove(key: String) {
        mmkv().remove(key)
    }

    companion object {
        private fun createMmkv(name: String): MMKV {
            return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)
        }
    }
}

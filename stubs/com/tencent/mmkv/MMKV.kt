// Stand-in for com.tencent.mmkv.MMKV: a named key-value store kept in the app's SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) : SharedPreferences by prefs {

    fun allKeys(): Array<String>? = prefs.all.keys.toTypedArray()

    fun containsKey(key: String): Boolean = prefs.contains(key)

    fun clearAll() = prefs.edit().clear().apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    fun removeValuesForKeys(keys: Array<String>) {
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * Returns nothing here, while MMKV's encode returns a Boolean for success.
     */
    fun encode(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun encode(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun encode(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun encode(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()
    fun encode(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)
    fun decodeFloat(key: String, defaultValue: Float): Float = prefs.getFloat(key, defaultValue)
    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    companion object {
        const val MULTI_PROCESS_MODE = 2

        private var context: Context? = null

        /** Returns the directory the stores live in. */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            // MMKV's own root is the mmkv folder under the app's files directory.
            return context.applicationInfo.dataDir + "/shared_prefs"
        }

        /** Each process reads the file when the store is first opened; the mode is not otherwise used. */
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV {
            val context = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(context.getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE))
        }
    }
}

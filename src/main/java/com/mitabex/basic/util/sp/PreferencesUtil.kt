/*
 * Reads and writes key/value preferences in a default repository, which every accessor here uses,
 * while a second, private repository is touched only by clear(). Both repositories come from
 * preference containers and are created lazily on first use. Objects are stored as Gson JSON
 * strings and parsed back on read. Several pairs of methods, such as getString2 and
 * getStringOrDefault, or putInt2 and putInteger, have identical bodies.
 */
package com.mitabex.basic.util.sp

import android.text.TextUtils
import com.google.gson.Gson

/**
 * Every accessor uses the default repository. clear() empties both repositories.
 */
object PreferencesUtil {
    private fun createPrivateRepository() = privatePreferenceContainer().repository()
    private fun createDefaultRepository() = defaultPreferenceContainer().repository()

    /**
     * The container is asked for its repository on the first accessor call, and that one instance
     * is reused afterwards.
     */
    private val defaultRepository: YouthStorageRepository by lazy { createDefaultRepository() }

    /**
     * Only clear() reads this field, so the private repository is created only when clearing.
     */
    private val privateRepository: YouthStorageRepository by lazy { createPrivateRepository() }

    /**
     * Empties the private repository first, then the default one.
     */
    fun clear() {
        privateRepository.clear()
        defaultRepository.clear()
    }

    fun putFloat2(key: String, value: Float) {
        defaultRepository.putFloat(key, value)
    }


    fun getFloat2(key: String, value: Float = 0f): Float {
        return defaultRepository.getFloat(key, value)
    }

    /**
     * 将对象转成Json字符串存储
     */
    fun putObject(key: String, obj: Any) {
        // A new Gson instance is built on each call, and the object is stored under key as its
        // JSON text.
        putString2(key, Gson().toJson(obj))
    }


    /**
     * Returns null when the stored string is empty, including the "" fallback for a missing key,
     * or when fromJson throws, for example on text that is not valid JSON.
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val json = getString2(key, "")
        if (TextUtils.isEmpty(json)) return null
        return try {
            val t = Gson().fromJson(json, clazz)
            t
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null value is passed through to the repository unchanged.
     */
    fun putString2(key: String, value: String?) {
        defaultRepository.putString(key, value)
    }

    /**
     * The repository's getString result is nullable, so a null is replaced by the caller's
     * fallback.
     */
    fun getString2(key: String, value: String = ""): String {
        return defaultRepository.getString(key, value) ?: value
    }


    fun getStringOrDefault(key: String, value: String = ""): String {
        return defaultRepository.getString(key, value) ?: value
    }

    fun putStringValue(key: String, value: String?) {
        defaultRepository.putString(key, value)
    }


    fun putBoolean2(key: String, value: Boolean) {
        defaultRepository.putBoolean(key, value)
    }


    fun getBoolean2(key: String, value: Boolean = false): Boolean {
        return defaultRepository.getBoolean(key, value)
    }

    fun getBooleanOrDefault(key: String, value: Boolean = false): Boolean {
        return defaultRepository.getBoolean(key, value)
    }


    fun putBooleanValue(key: String, value: Boolean) {
        defaultRepository.putBoolean(key, value)
    }

    fun putInt2(key: String, value: Int) {
        defaultRepository.putInt(key, value)
    }

    fun getInt2(key: String, value: Int = 0): Int {
        return defaultRepository.getInt(key, value)
    }

    fun getIntOrDefault(key: String, value: Int = 0): Int {
        return defaultRepository.getInt(key, value)
    }

    fun putInteger(key: String, value: Int) {
        defaultRepository.putInt(key, value)
    }

    fun putLong2(key: String, value: Long) {
        defaultRepository.putLong(key, value)
    }

    /**
     * The default is 0 as a Long.
     */
    fun getLong2(key: String, value: Long = 0): Long {
        return defaultRepository.getLong(key, value)
    }
}

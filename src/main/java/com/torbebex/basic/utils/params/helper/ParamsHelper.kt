/*
 * Stores typed values in one MMKV instance, opened lazily in multi-process mode, and uses Gson to
 * keep objects as JSON strings. The nested Params classes tie a key and a default to a value
 * property. Most of them cache in memory, treating -1 or "_" as not yet loaded, so they read
 * storage on the first get and write through on set. ParamsTodayInt also stores a timestamp so its
 * value reverts to the default on another day.
 */
package com.torbebex.basic.utils.params.helper

import android.util.Log
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.utils.CommonMethodUtil
import com.mitabex.basic.network.gson.factory.GsonFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.tencent.mmkv.MMKV

class ParamsHelper(
    preferenceName: String,
) {

    /**
     * Prefixes the class name, so "DT_ReaderParams" becomes the MMKV ID
     * "ParamsHelper_DT_ReaderParams".
     */
    private val preferenceName = ParamsHelper::class.java.simpleName + "_" + preferenceName

    private val mmkvLazy by lazy { openMmkv(preferenceName) }

    private val gsonLazy by lazy { createGson(this) }

    /**
     * Runs on every construction so MMKV is ready before the first get or put opens the store
     * through openMmkv.
     */
    init {
        MMKV.initialize(BasicApplication.application)
    }

    fun putString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return mmkv.decodeFloat(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return mmkv.decodeString(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }

    fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    fun clearAll2() {
        mmkv.clearAll()
    }

    /**
     * Reads the key as JSON text; an absent or empty string gives null, and a Gson failure is
     * printed and also gives null.
     */
    fun <T> getObject(key: String, classOfT: Class<T>): T? {
        val stringValue = getString(key, "")
        return if (stringValue.isEmpty()) null else try {
            gson.fromJson(stringValue, classOfT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.decodeLong(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun removeKeys(keys: Array<String>) {
        mmkv.removeValuesForKeys(keys)
    }

    fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun putObject(key: String, any: Any) {
        putString(key, gson.toJson(any))
    }

    inner class ParamsString(val key: String, val defaultValue: String) {

        private var cachedValue = "_"

        var value: String
            get() {
                // "_" marks not loaded, so a stored "_" is re-read from storage on every get.
                if (cachedValue == "_") {
                    cachedValue = getString(key, defaultValue)
                }
                return cachedValue
            }
            set(value) {
                // Writes when the new value differs from the cached one, or equals the not-loaded
                // mark, which the cache cannot tell from a stored "_".
                if (cachedValue != value || value == "_") {
                    cachedValue = value
                    putString(key, value)
                }
            }
    }

    inner class ParamsInt(val key: String, val defaultValue: Int) {

        /**
         * -1 marks not loaded, so a stored -1 cannot be cached and every get goes back to MMKV.
         */
        private var cachedValue = -1

        var value: Int
            get() {
                if (cachedValue == -1) {
                    cachedValue = getInt(key, defaultValue)
                }
                return cachedValue
            }
            set(value) {
                // Setting 23 after reading 23 writes nothing, while setting -1 always writes.
                if (cachedValue != value || value == -1) {
                    cachedValue = value
                    putInt(key, value)
                }
            }
    }

    /**
     * Keeps a per-day integer stored as "millis_number"; cachedTime records when the cache was
     * last filled or set.
     */
    inner class ParamsTodayInt(val key: String, val defaultValue: Int) {

        private var cachedValue = -1

        private var cachedTime = 0L

        var value: Int
            get() {
                // Reloads when nothing is cached or the cache dates from an earlier day.
                if (cachedValue == -1 || !CommonMethodUtil.isToday(cachedTime)) {
                    cachedTime = System.currentTimeMillis()
                    // 存储格式: 时间戳_数值, 非当天则回退为默认值
                    val value = getString(key, "").split("_")
                    // "" splits into one part, so the key is cleared and the default used;
                    // "<millis>_5" gives 5 if the millis fall today, else the default.
                    if (value.size != 2) {
                        putString(key, "")
                        cachedValue = defaultValue
                    } else {
                        cachedValue =
                            if (CommonMethodUtil.isToday(value[0].toLong())) {
                                value[1].toInt()
                            } else {
                                defaultValue
                            }
                    }
                }
                return cachedValue
            }
            set(value) {
                // A repeat of the same value on the same day is skipped; a set on a new day always
                // rewrites the timestamp.
                if (cachedValue != value || !CommonMethodUtil.isToday(cachedTime)) {
                    cachedValue = value
                    cachedTime = System.currentTimeMillis()
                    putString(key, "${System.currentTimeMillis()}_${value}")
                }
            }
    }

    inner class ParamsLong(val key: String, val defaultValue: Long) {

        private var cachedValue = -1L

        var value: Long
            get() {
                // As in ParamsInt, a stored or default -1L is read from MMKV on each get.
                if (cachedValue == -1L) {
                    cachedValue = getLong(key, defaultValue)
                }
                return cachedValue
            }
            set(value) {
                if (cachedValue != value || value == -1L) {
                    cachedValue = value
                    putLong(key, value)
                }
            }
    }

    inner class ParamsFloat(val key: String, val defaultValue: Float) {

        private var cachedValue = -1f

        var value: Float
            get() {
                // Equality is exact, so only a stored value of exactly -1f bypasses the cache.
                if (cachedValue == -1f) {
                    cachedValue = getFloat(key, defaultValue)
                }
                return cachedValue
            }
            set(value) {
                if (cachedValue != value || value == -1f) {
                    cachedValue = value
                    putFloat(key, value)
                }
            }
    }

    inner class ParamsBoolean(val key: String, val defaultValue: Boolean) {

        var value: Boolean
            get() {
                // No cache: each get and set goes straight to MMKV.
                return mmkv.decodeBool(key, defaultValue)
            }
            set(value) {
                mmkv.encode(key, value)
            }
    }

    companion object {

        private fun logGsonParseError(helper: ParamsHelper, typeToken: TypeToken<*>, type: String, jsonToken: JsonToken) {
            Log.e(helper.preferenceName, "Gson类型解析异常：$typeToken#$type，返回的类型为：$jsonToken")
        }

        /**
         * Registers a GsonFactory callback that logs type mismatches under this helper's prefixed
         * name, then builds the Gson; this runs once, on first use of gson.
         */
        private fun createGson(helper: ParamsHelper): Gson {
            GsonFactory.setJsonCallback { typeToken, type, jsonToken ->
                logGsonParseError(helper, typeToken, type, jsonToken)
            }
            return GsonFactory.newGsonBuilder().create()
        }

        private fun openMmkv(preferenceName: String): MMKV {
            return MMKV.mmkvWithID(
                preferenceName,
                MMKV.MULTI_PROCESS_MODE
            )
        }
    }

    val gson: Gson
        get() = gsonLazy


    private val mmkv: MMKV
        get() = mmkvLazy
}

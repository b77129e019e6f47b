/*
 * Wraps two Gson instances behind null-tolerant converters: a plain Gson and a lazily built one
 * from GsonFactory that logs type mismatches. toJson, fromJson2, fromJsonList, fromJson and
 * parseType use the plain instance; parseObject, parseList, parseElement, parseWithType and
 * getGson use the factory one. Every converter returns null for null input, and through
 * runCatchCatching also returns null for any thrown Exception.
 */
package com.mitabex.basic.util

import android.util.Log
import com.mitabex.basic.network.gson.factory.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object YouthJsonUtils {
    private const val TAG = "YouthJsonUtils"

    private val gson: Gson = Gson()
    /**
     * Built on first access. The mismatch callback is registered with GsonFactory before the
     * builder is created, and it logs the expected type, the detail and the JSON token actually
     * received.
     */
    private val gsonSetting: Gson by lazy {
        // 类型异常回调
        GsonFactory.setJsonCallback { typeToken: TypeToken<*>, detail: String?, jsonToken: JsonToken ->
            // 后台返回了和接口定义不符合的类型，补打日志
            Log.e(TAG, "类型解析异常：$typeToken#$detail，后台返回的类型为：$jsonToken")
        }
        GsonFactory.newGsonBuilder().create()
    }

    /**
     * Catches Exception but not Error, logs the message at debug level, and turns the failure into
     * null.
     */
    private inline fun <R> runCatchCatching(function: () -> R): R? {
        return try {
            function()
        } catch (e: Exception) {
            Log.d(TAG, e.message ?: "")
            null
        }
    }

    fun <T> toJson(obj: T?): String? {
        return obj?.run { runCatchCatching { gson.toJson(this) } }
    }

    fun <T> toJsonOrEmpty(obj: T?): String {
        // Null input and a serialization failure both produce an empty string.
        return obj?.run { runCatchCatching { gson.toJson(this) } }.orEmpty()
    }

    fun <T> fromJson2(json: String?, classOfT: Class<T>): T? {
        return json?.run { runCatchCatching { gson.fromJson(this, classOfT) } }
    }

    fun <T> parseObject(json: String?, classOfT: Class<T>): T? {
        return json?.run { runCatchCatching { getGson().fromJson(this, classOfT) } }
    }

    fun <T> fromJsonList(json: String?, tClass: Class<T>): List<T>? {
        return json?.run {
            runCatchCatching {
                gson.fromJson(
                    this,
                    object : ParameterizedType {
                        override fun getRawType(): Type {
                            return MutableList::class.java
                        }

                        override fun getOwnerType(): Type? {
                            return null
                        }

                        override fun getActualTypeArguments(): Array<Type> {
                            return arrayOf<Type>(tClass)
                        }
                    },
                )
            }
        }
    }

    fun <T> parseList(json: String?, tClass: Class<T>): List<T>? {
        return json?.run { runCatchCatching { gsonSetting.fromJson(this, object : ParameterizedType {
                override fun getRawType(): Type {
                    return MutableList::class.java
                }

                override fun getOwnerType(): Type? {
                    return null
                }

                override fun getActualTypeArguments(): Array<Type> {
                    return arrayOf<Type>(tClass)
                }
            },
            ) } }
    }

    /**
     * Returns the factory-built instance, so the first call triggers the lazy setup and the
     * callback registration.
     */
    fun getGson(): Gson {
        return gsonSetting
    }

    fun <T> fromJson(element: JsonElement?, classOfT: Class<T>): T? {
        return element?.run { runCatchCatching { gson.fromJson(element, classOfT) } }
    }

    fun <T> parseElement(element: JsonElement?, classOfT: Class<T>): T? {
        return element?.run { runCatchCatching { gsonSetting.fromJson(element, classOfT) } }
    }

    fun <T> parseType(json: String?, type: Type?): T? {
        return json?.run { runCatchCatching { gson.fromJson(this, type) } }
    }

    fun <T> parseWithType(raw: String?, type: Type?): T? {
        return raw?.run { runCatchCatching {  gsonSetting.fromJson(this, type) } }
    }

}

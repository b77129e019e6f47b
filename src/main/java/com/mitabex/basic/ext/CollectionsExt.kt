/*
 * Small map and collection helpers: a lazy get-or-insert, a debug dump of string maps, and
 * null-tolerant checks and wrapping.
 */
package com.mitabex.basic.ext

import com.mitabex.basic.net.Config

inline fun <K, V> MutableMap<K, V>.getOrPutValue(key: K, mappingFunction: (K) -> V): V {
    val value = this[key]
    // A key stored with a null value counts as missing, so the mapping function runs again for it.
    if (null != value) return value
    val newValue = mappingFunction(key)
    this[key] = newValue
    return newValue
}

/**
 * Gives an empty string unless Config.develop is set; otherwise each entry becomes one "key:
 * value" line.
 */
inline fun Map<String, String>.toDebugString(): String =
    if (Config.develop.not()) ""
    else {
        with(StringBuilder()) {
            val iterator: Iterator<String> = keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = this@toDebugString[key]
                append("$key: $value")
                append('\n')
            }
            toString()
        }
    }

/**
 * Returns `true` if this nullable collection is neither null nor empty.
 */
inline fun <T> Collection<T>?.isNotEmptyCollection(): Boolean = this?.isNotEmpty() ?: false

/**
 * Wraps the value itself, not its elements: "a" becomes ["a"], and null becomes an empty list.
 */
inline fun <T> T?.toMutableListOrEmpty(): MutableList<T> = this?.let { mutableListOf(it) } ?: mutableListOf()

package com.mitabex.basic.ext

/**
 * Null counts as empty.
 */
fun CharSequence?.isNotEmptySequence() = this?.isNotEmpty() ?: false

/**
 * Null becomes "" rather than the text "null".
 */
fun Any?.toStringOrEmpty() = this?.toString() ?: ""

fun Any?.isNull() = this == null

fun String?.isNotEmptyString(): Boolean = this?.isNotEmpty() ?: false

fun Any?.isNotNull() = this != null

/**
 * The text itself, or defaultValue() when it is null or empty.
 */
inline fun <T : CharSequence?> T.ifNullOrEmpty(defaultValue: () -> T): T =
    if (isNullOrEmpty()) defaultValue() else this

/**
 * Null, empty, non-numeric or zero text, such as a reward score with nothing to show.
 */
fun String?.isNullOrZero() = (this?.toDoubleOrNull() ?: 0.0) == 0.0

/**
 * The value itself, or defaultValue when it is null.
 */
fun <T> T?.orDefault(defaultValue: T): T = this ?: defaultValue

/**
 * The value itself, or defaultValue() when it is null.
 */
inline fun <T> T?.orDefault(defaultValue: () -> T): T = this ?: defaultValue()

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

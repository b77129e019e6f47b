package com.mitabex.basic.util

object CtHelper {
    /**
     * The whole number in the text, or 0 when there is none.
     */
    fun parseInt(value: CharSequence?): Int = value?.toString()?.trim()?.toIntOrNull() ?: 0
}

package com.mitabex.basic.util

object MultiInputStreamHelper {
    /**
     * Decodes [count] bytes from [offset] in place; each stored byte is the bit-inverse of the
     * original.
     */
    @JvmStatic
    @JvmOverloads
    fun decodeBytes(data: ByteArray, offset: Int = 0, count: Int = data.size) {
        for (i in offset until offset + count) {
            data[i] = data[i].toInt().inv().toByte()
        }
    }
}

/*
 * Helpers for OkHttp traffic: one checks headers for gzip, and the other inflates a gzip byte
 * array into a UTF-8 string.
 */
package com.mitabex.basic.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import okhttp3.Headers

fun isGzipEncoded(headers: Headers): Boolean {
    // Returns true if Accept-Encoding or Content-Encoding, matched case-insensitively, has a value
    // containing gzip; headers[name] yields the last value for that name.
    for (name in headers.names()) {

        if (name.equals("Accept-Encoding", ignoreCase = true)) {
            val value = headers[name]
            if (value != null && value.contains("gzip")) {
                return true
            }
        }

        if (name.equals("Content-Encoding", ignoreCase = true)) {
            val value = headers[name]
            if (value != null && value.contains("gzip")) {
                return true
            }
        }
    }
    return false
}

@Throws(Exception::class)
fun decompressGzip(compressed: ByteArray?): String? {
    // Null or empty input returns null instead of reaching GZIPInputStream, which would throw on a
    // missing header.
    if (compressed == null || compressed.isEmpty()) {
        return null
    }
    val badis = ByteArrayInputStream(compressed)
    val bos = ByteArrayOutputStream()
    GZIPInputStream(badis).use { gzipIn ->
        bos.use {
            var b: Int
            while (gzipIn.read().also { b = it } != -1) {
                bos.write(b)
            }
        }
    }
    return bos.toString("UTF-8")
}

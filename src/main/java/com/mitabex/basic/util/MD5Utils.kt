package com.mitabex.basic.util

import java.security.MessageDigest

object MD5Utils {
    /**
     * Lower-case hex of the MD5 of the UTF-8 bytes, 32 characters.
     */
    fun encodeMD5String(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
}

package com.mitabex.basic.bean.user

/**
 * Envelope of login and payment answers {code, msg, data}; code 0 means success.
 */
class BasicResultV4<T> {
    val code: Int = -1
    val msg: String? = null
    val data: T? = null
}

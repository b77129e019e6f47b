package com.mitabex.basic.bean.user

/**
 * Server envelope {code, msg, data}; code 0 means success.
 */
class BasicResultV5<T> {
    val code: Int = -1
    val msg: String? = null
    val data: T? = null

    fun checkRequestSuccess() = code == 0

    fun checkResultAvailable() = checkRequestSuccess() && data != null
}

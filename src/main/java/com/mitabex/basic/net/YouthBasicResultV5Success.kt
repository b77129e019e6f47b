package com.mitabex.basic.net

/**
 * 请求成功（code 为 0）时收到 data
 */
fun interface YouthBasicResultV5Success<T> {
    fun onSuccess(data: T?)
}

package com.mitabex.basic.bean

/**
 * App-side result: code 0 means success, data carries the value.
 */
class BasicResult<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}

/*
 * Receives one request's outcome: the result, or a code with an optional message.
 */
package cn.almenex.vortex.basic.loader

/**
 * 代码位请求结果监听
 */
interface MediaRequestListener<T> {

    fun onRequestSuccess(result: T)

    fun onRequestFailed(code: Int, message: String?)
}

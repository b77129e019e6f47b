/*
 * Receives either the result on success or an error code with an optional message.
 */
package cn.almenex.vortex.basic.callback

/**
 * 广告位请求结果回调
 */
interface MediaResultCallback<T> {

    fun onSuccess(result: T)

    fun onFailure(code: Int, message: String?)
}

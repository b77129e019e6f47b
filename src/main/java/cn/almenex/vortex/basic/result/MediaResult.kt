package cn.almenex.vortex.basic.result

/**
 * 平台请求结果：data 为空时表示失败
 */
class MediaResult<T>(val data: T?, val code: Int = 0, val message: String = "")

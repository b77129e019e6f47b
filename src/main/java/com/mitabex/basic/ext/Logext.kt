package com.mitabex.basic.ext

import com.renrezo.base.utils.YouthLogger

/**
 * Logs through YouthLogger, so nothing is written unless Config.develop; the tag is the caller's
 * class name.
 */
fun log(msg: String) = YouthLogger.debug("Log", msg)

fun log(throwable: Throwable) = YouthLogger.errorThrowable("Log", throwable)

fun Any.logd(msg: String) = YouthLogger.debug(javaClass.simpleName, msg)

fun logInfo(any: Any, msg: String) = YouthLogger.info(any.javaClass.simpleName, msg)

fun loge(any: Any, msg: String) = YouthLogger.error(any.javaClass.simpleName, msg)

/*
 * Writes a computed value into a JsonObject using the value's runtime type, with failures stored
 * as JsonNull. Also provides the collector used for the device risk report, whose collect returns
 * the object built by RiskEnvironmentChecker.collectRiskInfo.
 */
package com.talrovan.reader.helper.riskcheck

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * 执行 [block] 并按结果类型写入 [key]；执行抛异常或结果为 null 时写入 JsonNull。
 */
fun JsonObject.addFieldSafely(key: String, block: () -> Any?) {
    // runCatching turns any exception from block into null, so a failing probe becomes JsonNull
    // instead of stopping the caller.
    val value = runCatching { block() }.getOrNull()
    when (value) {
        null -> add(key, JsonNull.INSTANCE)
        is JsonElement -> add(key, value)
        is String -> addProperty(key, value)
        is Boolean -> addProperty(key, value)
        is Number -> addProperty(key, value)
        is Char -> addProperty(key, value)
        else -> addProperty(key, value.toString())
    }
}

/**
 * 设备风控上报的全量字段，即 [RiskEnvironmentChecker.collectRiskInfo] 的各项检测结果。
 */
object DeviceRiskInfoCollector {
    fun collect(context: Context): JsonObject = RiskEnvironmentChecker.collectRiskInfo()
}

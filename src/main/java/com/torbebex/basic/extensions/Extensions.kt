package com.torbebex.basic.extensions

import com.google.gson.reflect.TypeToken
import com.mitabex.basic.util.YouthJsonUtils
import com.renrezo.base.utils.runTask
import net.ralterio.kit.utils.mainHandler
import java.util.concurrent.Executors

private val executor = Executors.newCachedThreadPool()

/**
 * Runs at once on the main thread, otherwise posts to it.
 */
fun runOnMain(action: () -> Unit) = runTask(action)

fun postMainDelayed(delayMillis: Long, action: () -> Unit) {
    mainHandler.postDelayed(action, delayMillis)
}

fun runOnExecutor(action: () -> Unit) {
    executor.execute(action)
}

/**
 * A JSON object as a map (numbers come as Double); empty when the text cannot be parsed.
 */
fun String?.parseJsonToMap(): Map<String, Any?> =
    YouthJsonUtils.parseType<Map<String, Any?>>(this, object : TypeToken<Map<String, Any?>>() {}.type)
        ?: emptyMap()

/**
 * A number or a numeric text under key as Int, else null.
 */
fun Map<String, Any?>.getIntOrNull(key: String): Int? = when (val value = get(key)) {
    is Number -> value.toInt()
    is String -> value.toIntOrNull()
    else -> null
}

fun Map<String, Any?>.getStringOrNull(key: String): String? = get(key) as? String

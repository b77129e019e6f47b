/*
 * Converts dp to pixels using the system display density, and converts between maps and JSON
 * strings for ad extra data.
 */
package cn.almenex.vortex.basic.util

import android.content.res.Resources
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 尺寸换算及广告扩展数据（JSON）的转换
 */
object DensityConverter {

    /**
     * dp 转 px
     */
    fun toPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Map 转 JSON 字符串
     */
    fun toJson(map: Map<String, Any?>): String = JSONObject(map).toString()

    /**
     * JSON 字符串转 Map，无法解析时为空，值为 null 的键被忽略
     */
    fun parseMediaExtra(json: String?): ConcurrentHashMap<String, Any> {
        val map = ConcurrentHashMap<String, Any>()
        // Null or empty input returns an empty map without parsing.
        if (json.isNullOrEmpty()) return map
        try {
            val jsonObject = JSONObject(json)
            for (key in jsonObject.keys()) {
                // JSONObject.NULL values are skipped, since ConcurrentHashMap rejects nulls and
                // the sentinel would stand in for one.
                jsonObject.opt(key)?.takeIf { it != JSONObject.NULL }?.let { map[key] = it }
            }
        } catch (e: Exception) {
            // Drops the keys copied before the failure, so bad input yields an empty map and never
            // a partial one.
            map.clear()
        }
        return map
    }

    /**
     * 数字字符串转数值，无法解析时为0
     */
    fun parseNumber(number: String?): Double = number?.trim()?.toDoubleOrNull() ?: 0.0
}

/*
 * Turns analytics events into debug log lines. Each public track method pairs an event key from
 * SensorKey with named properties, and a private track serializes them to JSON with one shared
 * Gson and writes them to AppLog under a single tag.
 */
package net.ralterio.kit.app.core

import com.google.gson.Gson
import com.mitabex.basic.model.TaskCenterItem
import net.ralterio.kit.app.core.sensors.SensorKey
import net.ralterio.kit.app.core.sensors.bean.base.SensorBaseParam
import net.ralterio.kit.utils.logger.AppLog

/**
 * 埋点：事件名加 JSON 属性写入日志
 */
object SensorsUtils {
    private const val TAG = "SensorsUtils"
    private val gson = Gson()

    /**
     * Serializes the whole parameter object, so every field Gson sees on the subclass becomes a
     * property.
     */
    fun track(param: SensorBaseParam) {
        AppLog.d(TAG, "${param.event} ${gson.toJson(param)}")
    }

    /**
     * Properties are collected with mapOf, so a repeated key keeps only its last value.
     */
    private fun track(event: String, vararg properties: Pair<String, Any?>) {
        AppLog.d(TAG, "$event ${gson.toJson(mapOf(*properties))}")
    }

    fun trackTaskClick(item: TaskCenterItem) {
        track(SensorKey.elementClick, "element_name" to item.title, "action" to item.action)
    }

    fun trackSearchResult(keyword: String?, count: String) {
        track(SensorKey.search, "keyword" to keyword, "result_count" to count)
    }

    /**
     * source is passed separately because BookExposeHelper resolves it from the ExposeInfo or its
     * own default before calling.
     */
    fun trackBookExpose(info: ExposeInfo, channel: String, source: String?) {
        track(SensorKey.contentShow, "book_id" to info.bookId, "position" to info.position,
            "req_id" to info.reqId, "channel" to channel, "source" to source)
    }

    /**
     * exposeChannel 为书籍曝光时的频道（BookExposeHelper.getExposeData）
     */
    fun trackBookClick(bookId: String, position: String, channel: String, source: String, reqId: String, exposeChannel: String) {
        track(SensorKey.contentClick, "book_id" to bookId, "position" to position, "channel" to channel,
            "source" to source, "req_id" to reqId, "expose_channel" to exposeChannel)
    }

    fun trackBookAction(bookId: String, action: String, reqId: String) {
        track(SensorKey.subscribe, "book_id" to bookId, "action" to action, "req_id" to reqId)
    }

    fun trackBookOpen(book_id: String, chapter_id: String, from_page: String, content: String, reqId: String, channel: String) {
        track(SensorKey.appView, "book_id" to book_id, "chapter_id" to chapter_id, "from_page" to from_page,
            "content" to content, "req_id" to reqId, "channel" to channel)
    }
}

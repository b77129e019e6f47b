/*
 * Writes each event only to the log, as the action name followed by its arguments joined with ",
 * "; the two helpers just supply the action name for a book id.
 */
package com.torbebex.reader.manager.report

import com.renrezo.base.utils.YouthLogger

/**
 * 事件上报。服务端没有事件上报接口（ApiService 中无对应 endpoint），事件只写入日志
 */
object ReportManager {

    private const val TAG = "ReportManager"

    /**
     * @param params 事件参数，多为 JSON 文本
     */
    fun reportEvent(action: String, vararg params: Any?) {
        YouthLogger.info(TAG, "$action ${params.joinToString()}")
    }

    fun reportBookOpen(bookId: String) {
        reportEvent("book_open", bookId)
    }

    fun reportAddBookshelf(bookId: String) {
        reportEvent("add_bookshelf", bookId)
    }
}

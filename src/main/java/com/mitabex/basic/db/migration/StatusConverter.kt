package com.mitabex.basic.db.migration

/**
 * The old status text ("连载", "连载中" or "完结") becomes serial: true while still being written.
 */
class StatusConverter : FieldConverter {
    override fun convert(value: String?): Any? = value?.contains("连载") == true
}

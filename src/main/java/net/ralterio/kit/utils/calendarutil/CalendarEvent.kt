package net.ralterio.kit.utils.calendarutil

/**
 * 日历事件
 * start、end 为毫秒时间戳；advanceTime 为提前提醒的分钟数；rRule 为重复规则（RFC 5545）
 */
class CalendarEvent(
    val title: String?,
    val description: String?,
    val eventLocation: String?,
    val start: Long,
    val end: Long,
    val advanceTime: Int,
    val rRule: String?
)

package net.ralterio.kit.utils.calendarutil

/**
 * 一条日历提醒配置（由 JSON 解析）
 * start、until 为秒级时间戳；startHour:startMin 到 endHour:endMin 为每天的提醒时段
 */
class CalendarRemindData(
    var title: String? = null,
    var content: String? = null,
    var start: Long? = null,
    var until: Long? = null,
    var startHour: Int = 0,
    var startMin: Int = 0,
    var endHour: Int = 0,
    var endMin: Int = 0
)

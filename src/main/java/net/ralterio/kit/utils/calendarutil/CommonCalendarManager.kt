/*
 * Writes daily-repeating reminder events into the device calendar and removes events by title,
 * reporting an integer result through OnCalendarCommonListener. Each public path first asks
 * YouthPermissionUtils for calendar permission: only code 0 continues, and -1 or -2 are forwarded
 * to the listener. Provider work runs through runOnExecutor, and the final 1 or 0 is posted back
 * with runOnMain. The JSON entry points parse a list of CalendarRemindData and map the integer
 * result onto a two-boolean callback. Inserting first deletes events with the same titles, then
 * adds new ones.
 */
package net.ralterio.kit.utils.calendarutil

import android.content.Context

import com.torbebex.basic.extensions.runOnExecutor
import com.torbebex.basic.extensions.runOnMain
import com.mitabex.basic.util.YouthJsonUtils
import com.orhanobut.logger.Logger

import java.util.Calendar
import java.util.concurrent.TimeUnit

import net.ralterio.kit.utils.AppUtils
import net.ralterio.kit.utils.YouthPermissionUtils

object CommonCalendarManager {

    /**
     * Only deletes the events matching each item's title and never inserts anything. A permission
     * code other than 0, -1 or -2 returns without calling the listener.
     */
    fun replaceCalendarReminders(context: Context, contents: MutableList<CalendarRemindData>, listener: OnCalendarCommonListener?) {
        YouthPermissionUtils.requestCalendarPermission {
            when (it) {
                -1 -> {
                    listener?.onResult(-1)
                }
                -2 -> {
                    listener?.onResult(-2)
                }
            }
            if (it != 0) return@requestCalendarPermission
            runOnExecutor {
                try {
                    // One exception stops the loop, so the remaining titles are left in place and
                    // the result is 0.
                    for (ccd in contents) {
                        CalendarProviderManager.deleteCalendarEvent(context, ccd.title)
                    }
                    runOnMain {
                        listener?.onResult(1)
                    }
                } catch (e: Exception) {
                    runOnMain {
                        listener?.onResult(0)
                    }
                }
            }
        }
    }

    /**
     * If parsing gives null or an empty list, callback is never called. The second flag is false
     * only for permission codes -1 and -2, so a result of 0 gives (false, true).
     */
    fun addCalendarRemindersFromJson(context: Context, data: String?, callback: (success: Boolean, needPermission: Boolean) -> Unit) {
        val ccds = YouthJsonUtils.parseList(data, CalendarRemindData::class.java)
        if (!ccds.isNullOrEmpty()) {
            requestInsertPermission(context, ccds.toMutableList(), OnCalendarCommonListener { number ->
                callback(number == 1, number != -1 && number != -2)
            })
        }
    }

    /**
     * Uses the same result mapping as the insert entry point but routes to the delete-only
     * replaceCalendarReminders.
     */
    fun replaceCalendarRemindersFromJson(context: Context, data: String?, callback: (success: Boolean, needPermission: Boolean) -> Unit) {
        val ccds = YouthJsonUtils.parseList(data, CalendarRemindData::class.java)
        if (!ccds.isNullOrEmpty()) {
            replaceCalendarReminders(context, ccds.toMutableList(), OnCalendarCommonListener { number ->
                callback(number == 1, number != -1 && number != -2)
            })
        }
    }

    private fun requestInsertPermission(context: Context, ccds: MutableList<CalendarRemindData>, listener: OnCalendarCommonListener?) {
        YouthPermissionUtils.requestCalendarPermission {
            when (it) {
                -1 -> {
                    listener?.onResult(-1)
                }
                -2 -> {
                    listener?.onResult(-2)
                }
            }
            if (it != 0) return@requestCalendarPermission
            // The delete-then-insert sequence runs on the executor thread, and
            // insertCalendarReminders itself hops back to the main thread for the listener.
            runOnExecutor {
                insertCalendarReminders(ccds, context, listener)
            }
        }
    }

    //两步操作，先删除；再插入
    private fun insertCalendarReminders(ccds: MutableList<CalendarRemindData>, context: Context, listener: OnCalendarCommonListener?) {
        // Delete failures are only printed, so insertion still proceeds.
        try {
            for (one in ccds) {
                CalendarProviderManager.deleteCalendarEvent(context, one.title)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            var allInserted = true
            for (one in ccds) {
                // until is in seconds, so it is scaled to milliseconds; when it is null, the rule
                // ends on the current day, written as yyyyMMdd followed by T235959Z.
                val until: String = "${AppUtils.formatTime("yyyyMMdd",
                        one.until?.times(1000) ?: System.currentTimeMillis())}T235959Z"
                val rule: String = "FREQ=DAILY;INTERVAL=1;until=$until"
                val calender: Calendar = Calendar.getInstance()
                // The day comes from start, in seconds, or from the current time when start is
                // null; only the clock fields are overwritten below.
                one.start?.let {
                    calender.timeInMillis = TimeUnit.SECONDS.toMillis(it)
                }
                calender[Calendar.HOUR_OF_DAY] = one.startHour
                calender[Calendar.MINUTE] = one.startMin
                calender[Calendar.SECOND] = 0
                calender[Calendar.MILLISECOND] = 0
                val startTime = calender.timeInMillis
                // Reusing the same Calendar keeps the end on the start's day; for example, 9:30 to
                // 10:00 gives endTime − startTime = 1,800,000 ms.
                calender[Calendar.HOUR_OF_DAY] = one.endHour
                calender[Calendar.MINUTE] = one.endMin
                calender[Calendar.SECOND] = 0
                calender[Calendar.MILLISECOND] = 0
                val endTime = calender.timeInMillis
                val description = one.content ?: "提醒消息"
                val calendarEvent = CalendarEvent(one.title, description, "", startTime, endTime, 0, rule)
                // A failed insert is logged and makes the result 0. An exception keeps
                // earlier inserts and reports 0.
                val isSuccess = CalendarProviderManager.addCalendarEvent(context, calendarEvent)
                if (isSuccess == -1 || isSuccess == -2) {
                    allInserted = false
                }
                val stringBuilder = StringBuilder().append("sendContentToCalendar ")
                val msg: String = when (isSuccess) {
                    -1 -> "插入失败"
                    0 -> "插入成功"
                    -2 -> "没有权限"
                    else -> "插入数据"
                }
                Logger.d(stringBuilder.append(msg).toString())
            }
            runOnMain {
                // Reports 1 only if no addCalendarEvent call returned -1 or -2.
                listener?.onResult(if (allInserted) 1 else 0)
            }
        } catch (e: Exception) {
            runOnMain {
                listener?.onResult(0)
            }
        }
    }

}

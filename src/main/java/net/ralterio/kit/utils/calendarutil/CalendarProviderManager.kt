/*
 * Writes reminders into the system calendar through the CalendarContract provider.
 * addCalendarEvent checks the write permission, finds or creates a calendar, inserts the event and
 * then one alert reminder, and returns the outcome as an int. deleteCalendarEvent removes events
 * by exact title. obtainCalendarId uses an existing calendar the app may write to, or else
 * registers a local-account calendar named after the package.
 */
package net.ralterio.kit.utils.calendarutil

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import androidx.core.content.ContextCompat
import java.util.TimeZone

/**
 * 系统日历的读写
 */
object CalendarProviderManager {

    /**
     * 插入事件及其提醒。0 成功，-1 失败，-2 没有日历权限
     */
    fun addCalendarEvent(context: Context, event: CalendarEvent): Int {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -2
        }
        val calendarId = obtainCalendarId(context)
        if (calendarId < 0) return -1
        val values = ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, event.title)
            put(Events.DESCRIPTION, event.description)
            put(Events.EVENT_LOCATION, event.eventLocation)
            put(Events.DTSTART, event.start)
            // 重复事件用时长而不是结束时间
            if (event.rRule.isNullOrEmpty()) {
                put(Events.DTEND, event.end)
            } else {
                // The duration is written in RFC 5545 seconds form; start 1000000 ms and end
                // 4600000 ms give P3600S, one hour, and any sub-second remainder is dropped.
                put(Events.DURATION, "P${(event.end - event.start) / 1000}S")
                put(Events.RRULE, event.rRule)
            }
            put(Events.HAS_ALARM, 1)
            // The provider requires an event timezone on insert, and the device default is used.
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val eventUri = context.contentResolver.insert(Events.CONTENT_URI, values) ?: return -1
        val reminder = ContentValues().apply {
            // The reminder links to the new event through the id at the end of the returned URI.
            put(Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            put(Reminders.MINUTES, event.advanceTime)
            put(Reminders.METHOD, Reminders.METHOD_ALERT)
        }
        // If only the reminder insert fails, the event stays in the calendar and -1 is returned.
        return if (context.contentResolver.insert(Reminders.CONTENT_URI, reminder) == null) -1 else 0
    }

    /**
     * 删除标题为 title 的全部事件，返回删除的条数
     */
    fun deleteCalendarEvent(context: Context, title: String?): Int {
        if (title == null) return 0
        // The title is bound as a selection argument, so quotes in it are matched literally.
        return context.contentResolver.delete(Events.CONTENT_URI, "${Events.TITLE} = ?", arrayOf(title))
    }

    /**
     * 第一个可写的日历；没有时建一个本地日历账户。失败返回 -1
     */
    private fun obtainCalendarId(context: Context): Long {
        // CAL_ACCESS_CONTRIBUTOR is the lowest level that allows changing events, so any calendar
        // at or above it qualifies, and the first row returned is used.
        context.contentResolver.query(
            Calendars.CONTENT_URI, arrayOf(Calendars._ID),
            "${Calendars.CALENDAR_ACCESS_LEVEL} >= ?", arrayOf(Calendars.CAL_ACCESS_CONTRIBUTOR.toString()), null
        )?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        val name = context.packageName
        val values = ContentValues().apply {
            put(Calendars.NAME, name)
            put(Calendars.ACCOUNT_NAME, name)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.CALENDAR_DISPLAY_NAME, context.applicationInfo.loadLabel(context.packageManager).toString())
            put(Calendars.OWNER_ACCOUNT, name)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
            put(Calendars.CALENDAR_COLOR, Color.BLUE)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Creating a calendar requires acting as a sync adapter, with the account name and type
        // repeated as query parameters on the URI.
        val uri: Uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, name)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }
}

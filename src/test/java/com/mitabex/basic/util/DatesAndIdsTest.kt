/*
 * Checks YouthDateUtils' formatting, parsing, day counts and time ranges. It also checks that
 * OpenUDID returns the same id from memory and from storage. at() builds local-time millis from a
 * 1-based month, with seconds and milliseconds zeroed.
 */
package com.mitabex.basic.util

import com.torbebex.basic.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class DatesAndIdsTest {

    private fun at(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0) =
        Calendar.getInstance().apply { set(year, month - 1, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    /**
     * Cleared after each test and twice inside the UDID test, so getUdid must find the id again
     * each time.
     */
    private val udidCache = OpenUDID::class.java.getDeclaredField("cachedUdid").apply { isAccessible = true }

    @After
    fun forgetUdid() = udidCache.set(OpenUDID, null)

    @Test
    fun datesFormatAndCompare() {
        val millis = at(2024, 1, 31, 8, 5)
        assertEquals("2024-01-31 08:05", YouthDateUtils.formatTime("yyyy-MM-dd HH:mm", millis / 1000))
        // The same string comes from seconds and from millis, so formatTime accepts either unit.
        assertEquals("2024-01-31 08:05", YouthDateUtils.formatTime("yyyy-MM-dd HH:mm", millis))
        assertEquals(millis, YouthDateUtils.parseToMillis("2024-01-31 08:05", "yyyy-MM-dd HH:mm"))
        assertEquals(3, YouthDateUtils.daysBetween(at(2023, 12, 30), at(2024, 1, 2)))
        // Reversed order gives a negative count. 2024 is a leap year, so 28 Feb 2024 to 1 Mar 2025
        // is 366 + 1 = 367 days.
        assertEquals(-367, YouthDateUtils.daysBetween(at(2025, 3, 1), at(2024, 2, 28)))
        // Any time from the start of today on counts. So the current time passes, and one
        // millisecond before today's start does not.
        assertTrue(YouthDateUtils.isAfterToday(System.currentTimeMillis()))
        assertFalse(YouthDateUtils.isAfterToday(YouthDateUtils.getTodayStart() - 1))
    }

    @Test
    fun aTimeRangeMayRunPastMidnight() {
        // A start hour after the end hour wraps past midnight: 23:30 and 05:00 fall in 22:00 to
        // 06:00, and noon does not.
        assertTrue(YouthDateUtils.isInTimeRange(at(2024, 5, 1, 23, 30), 22, 0, 6, 0))
        assertTrue(YouthDateUtils.isInTimeRange(at(2024, 5, 1, 5, 0), 22, 0, 6, 0))
        assertFalse(YouthDateUtils.isInTimeRange(at(2024, 5, 1, 12, 0), 22, 0, 6, 0))
        assertFalse(YouthDateUtils.isInTimeRange(at(2024, 5, 1, 12, 0), 8, 0, 11, 0))
    }

    @Test
    fun elapsedTimesAndAgesReadAsTheAppShowsThem() {
        // 3725 s is 1 h 2 min 5 s; under an hour, the hours are left out.
        assertEquals("01:02:05", YouthDateUtils.formatElapsed(3725))
        assertEquals("00:59", YouthDateUtils.formatElapsed(59))
        val now = System.currentTimeMillis()
        assertEquals("3小时前", YouthDateUtils.formatTimeAgo(now - 3 * 3_600_000L))
        // 10 days reads as one week and 400 days as one year, so whole units are rounded down.
        assertEquals("1周前", YouthDateUtils.formatTimeAgo(now - 10 * 86_400_000L))
        assertEquals("1年前", YouthDateUtils.formatTimeAgo(now - 400 * 86_400_000L))
    }

    @Test
    fun theOpenUdidStaysTheSameAcrossCallsAndLaunches() {
        val app = RuntimeEnvironment.getApplication()
        forgetUdid()
        val udid = OpenUDID.getUdid(app)!!
        // The id is 32 lowercase hex characters.
        assertTrue(udid.matches(Regex("[0-9a-f]{32}")))
        OpenUDID.saveUdid(app)
        assertEquals(udid, OpenUDID.getUdid(app))
        forgetUdid()
        // With the cache cleared, the id comes back from what saveUdid stored.
        assertEquals(udid, OpenUDID.getUdid(app))
    }
}

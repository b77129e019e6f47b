/*
 * Checks that values written through SPUtils, DebugSpUtils, PreferencesUtil and CommonParamsUtil
 * land under the expected store names and keys, and survive reopening. It also checks that
 * day-stamped counters reset on a new day, and how a stored date decides isToday. The store tests
 * write first, then call reopenFiles so that cached files are forgotten. They then read back
 * through a different accessor than the one that wrote. Each store test runs in its own
 * instrumented-package config, so the process-lived store objects start fresh.
 */
package com.mitabex.basic.util.sp

import android.app.QueuedWork
import android.preference.PreferenceManager
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.basic.utils.params.helper.ParamsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar

/** The stores' objects live for the process: tests that need them fresh get a sandbox of their own (a config no other test has). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class StoresTest {

    /** Waits for pending writes and drops the open files, so the next read comes from disk. */
    private fun reopenFiles() {
        // waitToFinish blocks until queued apply writes reach disk, so clearing the cache next
        // cannot lose a write still in flight.
        QueuedWork.waitToFinish()
        // Nulling ContextImpl's static cache makes the next getSharedPreferences load the file
        // again instead of returning the in-memory map.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null)
    }

    /**
     * Epoch millis for this moment shifted by offset calendar days, e.g. -1 gives the same time
     * yesterday.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.timeInMillis

    @Test
    @Config(instrumentedPackages = ["com.mitabex.basic.util.sp.reopen"])
    fun settingsKeepTheirValuesWhenTheStoreIsReopened() {
        // Each write goes through a different helper, and the asserts below read the raw store
        // names and keys those helpers are expected to use, so a renamed key or file fails here.
        SPUtils.deviceId.value = "dev-1"
        SPUtils.dramaSpeed.value = 1.5f
        DebugSpUtils.debugUrl.value = "http://debug/"
        PreferencesUtil.putInt2(PreferencesKey.booklistSortType, 2)
        CommonParamsUtil.layoutType = 1
        reopenFiles()
        // Reading by store name and key, rather than through SPUtils, checks what is on disk and
        // not just a round trip through the same object.
        val sp = YouthStorageMMKVRepository("SP2Util")
        assertEquals("dev-1", sp.getString("DEVICE_ID", ""))
        assertEquals(1.5f, sp.getFloat("drama_speed", 0f))
        assertEquals("http://debug/", YouthStorageMMKVRepository("DebugSp").getString("DEBUG_URL", ""))
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(PreferencesKey.booklistSortType, 0))
        assertEquals(1, ParamsHelper("DT_CommonParams").getInt("layout_type"))
    }

    @Test
    @Config(instrumentedPackages = ["com.mitabex.basic.util.sp.newday"])
    fun dailyCountersStartAgainOnANewDayAndKeepTheirCountWithinTheDay() {
        // Seeded raw: the check-in count 3 dated yesterday, the withdraw-tip count 2 dated today,
        // and the finished flag true dated yesterday.
        YouthStorageMMKVRepository("SP2Util").run {
            putLong("NEW_TASK_HOME_CHECK_IN_DATE", day(-1)); putInt("NEW_TASK_HOME_CHECK_IN_COUNT", 3)
            putLong("NEW_TASK_WITHDRAW_TIP_DATE", day(0)); putInt("NEW_TASK_WITHDRAW_TIP_COUNT", 2)
            putLong("CL_DAY_ALL_TASK_FINISHED_DATE", day(-1)); putBoolean("CL_DAY_ALL_TASK_FINISHED", true)
        }
        reopenFiles()
        // Yesterday's count of 3 reads as 0 and its date moves to today, today's count of 2 is
        // kept, and yesterday's true flag reads as false.
        assertEquals(0, SPUtils.newTaskHomeCheckInCount.value)
        assertTrue(SPUtils.newTaskHomeCheckInDate.isToday())
        assertEquals(2, SPUtils.newTaskWithdrawTipCount.value)
        assertFalse(SPUtils.putCLDayAllTaskFinished.value)
    }

    @Test
    fun aDateIsTodayOnlyWhenSetAndOnTheSameDayOfTheSameYear() {
        // A process-wide setting, so the finally block clears it to leave nothing behind for other
        // tests.
        val date = SPUtils.completeRoi10TaskDate
        try {
            date.clear()
            assertFalse(date.isToday())
            // Same day of year but one year back: the day matches and the year does not, so
            // isToday must be false.
            date.value = Calendar.getInstance().apply { val d = get(Calendar.DAY_OF_YEAR); add(Calendar.YEAR, -1); set(Calendar.DAY_OF_YEAR, d) }.timeInMillis
            assertFalse(date.isToday())
            // refreshDate is expected to stamp the current time, after which isToday holds.
            date.refreshDate()
            assertTrue(date.isToday())
        } finally {
            date.clear()
        }
    }
}

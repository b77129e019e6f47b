/*
 * Checks ParamsHelper stores. Typed params and stored objects keep their values after the file
 * cache is dropped, and a day-stamped counter resets on a new day. A cut-off JSON value is read as
 * null.
 */
package com.torbebex.basic.utils.params

import android.app.QueuedWork
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.utils.params.helper.ParamsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class ParamsTest {

    @Test
    fun typedParamsKeepTheirValuesWhenTheStoreIsReopened() {
        // Each typed param writes under its key in the found_typed store; putObject and getObject
        // go through a stored JSON string, as the last test shows.
        ParamsHelper("found_typed").run {
            ParamsString("s", "").value = "text"
            ParamsInt("i", 0).value = 7
            ParamsLong("l", 0L).value = 1_700_000_000_000L
            ParamsFloat("f", 0f).value = 1.3f
            ParamsBoolean("b", false).value = true
            putObject("o", CommonParamsUtil.StatusConfig(2))
        }
        // Flushes pending writes and drops cached files, so the reads below come from disk.
        QueuedWork.waitToFinish()
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null)
        ParamsHelper("found_typed").run {
            assertEquals("text", ParamsString("s", "").value)
            assertEquals(7, ParamsInt("i", 0).value)
            assertEquals(1_700_000_000_000L, ParamsLong("l", 0L).value)
            assertEquals(1.3f, ParamsFloat("f", 0f).value)
            assertTrue(ParamsBoolean("b", false).value)
            assertEquals(2, getObject("o", CommonParamsUtil.StatusConfig::class.java)!!.status)
        }
    }

    @Test
    fun aTodayCounterStartsAgainOnANewDay() {
        val store = ParamsHelper("ParamsTest")
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis
        // A today counter is stored as millis_count. With yesterday's stamp, the 4 is discarded
        // and the value reads as 0.
        store.putString("count", "${yesterday}_4")
        assertEquals(0, store.ParamsTodayInt("count", 0).value)
        // Writing 2 today stamps it with the current day, so it reads back as 2.
        store.ParamsTodayInt("count", 0).value = 2
        assertEquals(2, store.ParamsTodayInt("count", 0).value)
    }

    @Test
    fun aCutOffStoredConfigIsReadAsNone() {
        val store = ParamsHelper("ParamsTest")
        // The JSON lacks its closing brace; getObject is expected to return null rather than
        // throw.
        store.putString("task_config", "{\"status\":2")
        assertNull(store.getObject("task_config", CommonParamsUtil.StatusConfig::class.java))
    }
}

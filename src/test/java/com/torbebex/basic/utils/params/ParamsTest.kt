package com.torbebex.basic.utils.params

import android.app.QueuedWork
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.utils.params.helper.ParamsHelper
import org.junit.Assert.assertEquals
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
        ParamsHelper("found_typed").run {
            ParamsString("s", "").value = "text"
            ParamsInt("i", 0).value = 7
            ParamsLong("l", 0L).value = 1_700_000_000_000L
            ParamsFloat("f", 0f).value = 1.3f
            ParamsBoolean("b", false).value = true
            putObject("o", CommonParamsUtil.StatusConfig(2))
        }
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
        val key = "home_exit_withdraw_up_count"
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis
        try {
            CommonParamsUtil.putString(key, "${yesterday}_4")
            assertEquals(0, CommonParamsUtil.homeExitWithdrawUpCount().value)
            CommonParamsUtil.homeExitWithdrawUpCount().value = 2
            assertEquals(2, CommonParamsUtil.homeExitWithdrawUpCount().value)
        } finally {
            CommonParamsUtil.removeKeys(arrayOf(key))
        }
    }

    @Test
    fun aCutOffStoredConfigFallsBackToTheDefault() {
        try {
            CommonParamsUtil.putString("task_config", "{\"status\":2")
            assertEquals(0, CommonParamsUtil.getTaskConfig().status)
        } finally {
            CommonParamsUtil.removeKeys(arrayOf("task_config"))
        }
    }
}

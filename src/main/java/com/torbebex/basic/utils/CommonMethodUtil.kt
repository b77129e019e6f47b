package com.torbebex.basic.utils

import com.mitabex.basic.util.MD5Utils
import java.util.Calendar

object CommonMethodUtil {

    /**
     * True when the time in milliseconds falls on the current calendar day.
     */
    fun isToday(time: Long): Boolean {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * A number without trailing zeros ("0.50" gives "0.5"); other text as it is, null as "".
     */
    fun formatValue(value: String?): String =
        value?.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: value.orEmpty()

    /**
     * A stable key for a download URL.
     */
    fun urlKey(url: String): String = MD5Utils.encodeMD5String(url)
}

// Stand-in for com.blankj.utilcode.util.SizeUtils: d6i converts dp to px.
package com.blankj.utilcode.util

import android.content.res.Resources

object SizeUtils {
    @JvmStatic
    fun d6i(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

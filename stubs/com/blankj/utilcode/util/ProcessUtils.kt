// Stand-in for com.blankj.utilcode.util.ProcessUtils: the current process name and whether it is the main one.
package com.blankj.utilcode.util

import android.app.Application
import android.os.Build
import java.io.File

object ProcessUtils {
    @JvmStatic
    fun getCurrentProcessName(): String =
        if (Build.VERSION.SDK_INT >= 28) Application.getProcessName()
        else File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }

    @JvmStatic
    fun isMainProcess(): Boolean = Utils.app.packageName == getCurrentProcessName()
}

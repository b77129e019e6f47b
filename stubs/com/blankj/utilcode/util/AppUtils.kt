// Stand-in for com.blankj.utilcode.util.AppUtils: restarts the app from its launcher activity.
package com.blankj.utilcode.util

import android.content.Intent

object AppUtils {
    @JvmStatic
    fun relaunchApp(isKillProcess: Boolean) {
        val intent = Utils.app.packageManager.getLaunchIntentForPackage(Utils.app.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        Utils.app.startActivity(intent)
        // Unlike utilcode, no System.exit(0) follows the kill.
        if (isKillProcess) android.os.Process.killProcess(android.os.Process.myPid())
    }
}

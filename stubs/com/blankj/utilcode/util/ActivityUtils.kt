// Stand-in for com.blankj.utilcode.util.ActivityUtils: the app's live activities.
package com.blankj.utilcode.util

import android.app.Activity

object ActivityUtils {
    @JvmStatic
    fun getActivityList(): List<Activity> = Utils.activities.toList()

    /** The most recently resumed activity that is not finishing, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = Utils.activities.lastOrNull { !it.isFinishing && !it.isDestroyed }
}

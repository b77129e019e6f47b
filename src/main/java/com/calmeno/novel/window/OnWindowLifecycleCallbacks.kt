package com.calmeno.novel.window

import android.app.Activity

interface OnWindowLifecycleCallbacks {

    /**
     * Called after the window views were moved into the resumed activity.
     */
    fun onActivityResumed(windowManager: YouthWindowManager, activity: Activity)
}

// Stand-in for com.blankj.utilcode.util.ToastUtils: shows a custom view as a toast, on the main thread.
package com.blankj.utilcode.util

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

class ToastUtils private constructor() {
    private var gravity = -1
    private var xOffset = 0
    private var yOffset = 0

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): ToastUtils {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
        return this
    }

    @Suppress("DEPRECATION")
    fun show(view: View) {
        // Posts even when called on the main thread, where utilcode shows the toast at once.
        Handler(Looper.getMainLooper()).post {
            val toast = Toast(Utils.app)
            toast.view = view
            toast.duration = Toast.LENGTH_SHORT
            if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset)
            toast.show()
        }
    }

    companion object {
        @JvmStatic
        fun make(): ToastUtils = ToastUtils()
    }
}

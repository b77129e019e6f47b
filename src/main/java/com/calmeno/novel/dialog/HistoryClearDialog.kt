/*
 * Asks before clearing browsing history: cancel only closes the dialog, and confirm closes it and
 * then runs the callback from setHistoryClearCallback; with no callback set, confirm just closes.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.talrovan.reader.R

/**
 * 删除浏览记录确认框，确认后回调
 */
class HistoryClearDialog(activity: Activity) : Dialog(activity, R.style.d6i) {

    private var historyClearCallback: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_history_clear)
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.confirm).setOnClickListener {
            dismiss()
            historyClearCallback?.invoke()
        }
    }

    fun setHistoryClearCallback(callback: () -> Unit) {
        historyClearCallback = callback
    }
}

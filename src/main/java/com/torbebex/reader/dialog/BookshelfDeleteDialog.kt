/*
 * Asks before deleting from the bookshelf. Both buttons dismiss the dialog first and then pass
 * their action and the checkbox state to the listener.
 */
package com.torbebex.reader.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import com.talrovan.reader.R

/**
 * 书架删除确认框。按钮回调 "delete" 或 "cancel"，第二个参数为“同时删除阅读记录”是否勾选
 */
class BookshelfDeleteDialog(private val activity: Activity) : Dialog(activity, R.style.d6i) {

    private var actionListener: ((String, Boolean) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_bookshelf_delete)
        val checkNotify: CheckBox = findViewById(R.id.check_notify)
        findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
            actionListener?.invoke("cancel", checkNotify.isChecked)
        }
        findViewById<View>(R.id.delete).setOnClickListener {
            dismiss()
            actionListener?.invoke("delete", checkNotify.isChecked)
        }
    }

    fun setOnActionListener(listener: (type: String, isCheckNotify: Boolean) -> Unit) {
        actionListener = listener
    }

    fun showDialog() {
        // Showing is skipped while the activity is finishing or while the dialog is already
        // visible.
        if (!activity.isFinishing && !isShowing) show()
    }

    fun dismissDialog() {
        if (isShowing) dismiss()
    }
}

/*
 * Builds a dialog from a top-content layout filled with a title and message, meant to stay on
 * screen while a permission is requested.
 */
package net.ralterio.kit.ui.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.R

/**
 * 申请权限时显示在顶部的用途说明
 */
class PermissionExplainDialog(activity: FragmentActivity, title: String, message: String) : BaseDialog(activity) {

    init {
        setTopContent(R.layout.dialog_permission_explain)
        findViewById<TextView>(R.id.permissionTitle).text = title
        findViewById<TextView>(R.id.permissionMessage).text = message
    }

    fun dismissDialog() {
        // Checking isShowing lets dismissDialog be called repeatedly.
        if (isShowing) dismiss()
    }

    companion object {
        /**
         * 不经队列直接显示
         */
        @JvmStatic
        fun showDialog(activity: FragmentActivity, title: String, message: String): PermissionExplainDialog {
            return PermissionExplainDialog(activity, title, message).apply { showDialog() }
        }
    }
}

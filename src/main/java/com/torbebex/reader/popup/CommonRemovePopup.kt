/*
 * Shows a full-width bar with a select-all check box and a delete button at the bottom of an
 * anchor's window. Both controls report clicks through one string listener. The caller then reads
 * or sets the check box itself and passes the selected count, which sets the delete label and
 * whether it is enabled.
 */
package com.torbebex.reader.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView
import com.talrovan.reader.R

/**
 * 编辑模式底部操作条：全选和删除。点击时回调 "select_all"（之后用 isSelectAllChecked 读取勾选状态）或 "delete"
 */
class CommonRemovePopup(context: Context) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_common_remove, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
) {
    private val selectAll: CheckBox = contentView.findViewById(R.id.select_all)
    private val delete: TextView = contentView.findViewById(R.id.delete)
    private var actionListener: ((String) -> Unit)? = null

    init {
        // The check box toggles before its click listener runs, so isSelectAllChecked already
        // returns the new state here.
        selectAll.setOnClickListener { actionListener?.invoke("select_all") }
        delete.setOnClickListener { actionListener?.invoke("delete") }
        // The bar starts with delete disabled and labelled without a count.
        setSelectedCount(0)
    }

    fun setOnActionListener(listener: (action: String) -> Unit) {
        actionListener = listener
    }

    @SuppressLint("SetTextI18n")
    fun setSelectedCount(count: Int) {
        // For example, 3 gives 删除(3) and enables the button, while 0 or a negative count gives the
        // bare label and disables it.
        delete.text = if (count > 0) "删除($count)" else "删除"
        delete.isEnabled = count > 0
    }

    fun isSelectAllChecked() = selectAll.isChecked

    fun setSelectAllChecked(checked: Boolean) {
        selectAll.isChecked = checked
    }

    /**
     * 显示在 anchor 所在窗口的底部
     */
    fun showAt(anchor: View) {
        // Skips the call while the bar is already showing, so it is not shown a second time.
        if (!isShowing) showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    fun hide() {
        if (isShowing) dismiss()
    }
}

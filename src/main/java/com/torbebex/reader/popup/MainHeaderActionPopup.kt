/*
 * Shows a focusable drop-down under an anchor with three entries, and each entry dismisses the
 * menu before reporting a string to the callback. The mode entry also flips the saved shelf layout
 * type first. showAt sets that entry's label from the current type each time it opens, so the
 * label names the layout a tap would switch to.
 */
package com.torbebex.reader.popup

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.talrovan.reader.R

/**
 * 书架标题栏“更多”菜单：切换列表/宫格样式（回调 "Mode"），书籍管理（回调 "Manage"），导入本地书（回调 "Import"）
 */
class MainHeaderActionPopup(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_main_header_action, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    private val mode: TextView = contentView.findViewById(R.id.mode)
    private val manage: TextView = contentView.findViewById(R.id.manage)
    private var actionCallback: ((String) -> Unit)? = null

    init {
        mode.setOnClickListener {
            // 1 为列表样式，其它为宫格
            CommonParamsUtil.layoutType = if (CommonParamsUtil.layoutType == 1) 0 else 1
            dismiss()
            // The callback runs after the new type is saved, so it can read the new layout.
            actionCallback?.invoke("Mode")
        }
        manage.setOnClickListener {
            dismiss()
            actionCallback?.invoke("Manage")
        }
        contentView.findViewById<TextView>(R.id.import_local).setOnClickListener {
            dismiss()
            actionCallback?.invoke("Import")
        }
    }

    fun setActionCallback(callback: (action: String) -> Unit) {
        actionCallback = callback
    }

    /**
     * 书架没有书时不能进入书籍管理
     */
    fun setCanSelectAll(canSelectAll: Boolean) {
        manage.isEnabled = canSelectAll
        // The disabled entry is also dimmed to 40% opacity.
        manage.alpha = if (canSelectAll) 1f else 0.4f
    }

    fun showAt(anchor: View) {
        mode.text = if (CommonParamsUtil.layoutType == 1) "封面模式" else "列表模式"
        showAsDropDown(anchor)
    }
}

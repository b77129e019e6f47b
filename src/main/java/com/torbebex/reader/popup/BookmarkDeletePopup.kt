/*
 * Builds a focusable, wrap-sized popup whose content is a vertical column of two text rows made in
 * code. Each row sends its action key, Delete or Clean, to the listener set last. Clicks made
 * before any listener is set do nothing.
 */
package com.torbebex.reader.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.torbebex.basic.BasicResource

/**
 * Asks what to do with a bookmark: "Delete" removes it, "Clean" removes all of the book's.
 */
class BookmarkDeletePopup(activity: Activity) : PopupWindow(
    LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {

    private var actionListener: ((String) -> Unit)? = null

    init {
        setBackgroundDrawable(ColorDrawable(BasicResource.white))
        val layout = contentView as LinearLayout
        layout.orientation = LinearLayout.VERTICAL
        val padding = BasicResource.toPxValue(16)
        // The key sent to the listener is not the shown label, so callers match on Delete and
        // Clean, not on the Chinese text.
        for ((action, label) in listOf("Delete" to "删除书签", "Clean" to "清空书签")) {
            layout.addView(TextView(activity).apply {
                text = label
                textSize = 15f
                setTextColor(BasicResource.graphite)
                setPadding(padding * 2, padding, padding * 2, padding)
                setOnClickListener { actionListener?.invoke(action) }
            })
        }
    }

    fun setOnActionListener(listener: (String) -> Unit) {
        actionListener = listener
    }
}

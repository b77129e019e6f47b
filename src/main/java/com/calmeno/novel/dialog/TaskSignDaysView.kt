/*
 * Fills a horizontal row with one white-text cell per SignDay, coloured by whether that day is
 * signed. setColors must come before setData, because the colours are applied only when the cells
 * are built.
 */
package com.calmeno.novel.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.mitabex.basic.model.SignDay

/**
 * The sign-in days in a row: each day's title over its reward, signed days in the signed colour.
 */
class TaskSignDaysView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var normalColor = Color.LTGRAY
    private var signedColor = Color.RED

    fun setColors(normal: Int, signed: Int) {
        normalColor = normal
        signedColor = signed
    }

    fun setData(days: List<SignDay>) {
        // Old cells are removed, so each call replaces the row rather than adding to it.
        removeAllViews()
        days.forEach {
            // A width of 0 with weight 1 gives every day an equal share of the row.
            addView(TextView(context).apply {
                text = "${it.title}\n+${it.score}"
                gravity = Gravity.CENTER
                textSize = 11f
                setTextColor(Color.WHITE)
                setBackgroundColor(if (it.isSigned) signedColor else normalColor)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 4 })
        }
    }
}

package com.calmeno.novel.dialog.materialTasks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.mitabex.basic.model.TaskCenterItem

/**
 * The app tasks being tried, one line each.
 */
class PendingTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * [from] names the screen showing the list.
     */
    fun setData(tasks: List<TaskCenterItem>?, from: String) {
        removeAllViews()
        tasks?.forEach {
            addView(TextView(context).apply { text = "${it.title ?: it.localTaskAppName}  体验${it.trialTime}秒后回来领奖" })
        }
    }
}

package com.torbebex.reader.adapter.task

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.mitabex.basic.model.TaskCenterItem
import com.torbebex.basic.BasicResource

/**
 * A task-centre row drawn in a card; a row marked header opens a new group with a gap above it,
 * a row marked footer closes its group with a gap below.
 */
abstract class TaskCenterBaseHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    abstract fun getContainer(): ViewGroup

    fun bindLayout(item: TaskCenterItem) {
        val gap = BasicResource.dpToPx(12)
        itemView.setPadding(itemView.paddingLeft, if (item.listItemHeader) gap else 0, itemView.paddingRight, if (item.listItemFooter) gap else 0)
    }
}

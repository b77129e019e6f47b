package com.calmeno.novel.dialog.materialTasks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.utils.CommonMethodUtil
import com.mitabex.basic.model.TaskCenterItem
import com.talrovan.reader.databinding.ItemMaterialTasksBinding
import java.util.concurrent.ConcurrentHashMap

/**
 * The dialog passes its own list as items and changes it directly, sending the notify calls
 * itself.
 */
class MaterialTasksAdapter(var items: MutableList<TaskCenterItem>, private val clickCallback: ((TaskCenterItem) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Bound holders keyed by their task's download url key, used to push download progress
    val holderMap by lazy { ConcurrentHashMap<String, MaterialTasksHolder>() }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the item, but onCreateViewHolder ignores it and always builds a
        // MaterialTasksHolder.
        return items[position].listItemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MaterialTasksHolder) {
            val item = items[position]
            holder.bind(item, clickCallback)
            holderMap.values.removeAll { it === holder }
            // Only tasks with a download url are registered, so other rows never receive progress
            // updates.
            if (item.localTaskDownloadUrl.isNotEmpty()) {
                // Rebinding overwrites the entry for that key and a holder's old entry is dropped
                // on rebind or recycle, so each key points to the holder currently showing it.
                holderMap[CommonMethodUtil.urlKey(item.localTaskDownloadUrl)] = holder
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holderMap.values.removeAll { it === holder }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MaterialTasksHolder(ItemMaterialTasksBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}

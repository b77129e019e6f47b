/*
 * Renders history strings followed by one extra clear row, and no rows at all when the list is
 * empty. Every row reports through the listener; the adapter never changes the list itself.
 */
package com.renrezo.searchbook.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.talrovan.reader.R

/**
 * 搜索历史列表：每条可点选或删除；有记录时末尾一行“清空搜索历史”逐条删除全部
 */
class HistoryAdapter(
    private val context: Context,
    private val list: MutableList<String>,
    private val listener: OnHistoryItemClickListener
) : BaseAdapter() {

    interface OnHistoryItemClickListener {
        fun onHistoryKeywordSelected(index: Int, list: MutableList<String>?)

        fun removeHistoryItem(position: Int)
    }

    override fun getCount() = if (list.isEmpty()) 0 else list.size + 1

    /**
     * The clear row has no list entry, so getItem returns null for it.
     */
    override fun getItem(position: Int): Any? = list.getOrNull(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled views keep old listeners and visibility, so both branches reset them. Listeners
        // capture the bind-time position, so the list must be refreshed after each removal.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false)
        val keyword = view.findViewById<TextView>(R.id.history_keyword)
        val delete = view.findViewById<View>(R.id.history_delete)
        if (position < list.size) {
            keyword.text = list[position]
            delete.visibility = View.VISIBLE
            view.setOnClickListener { listener.onHistoryKeywordSelected(position, list) }
            delete.setOnClickListener { listener.removeHistoryItem(position) }
        } else {
            keyword.text = context.getString(R.string.search_history_clear)
            delete.visibility = View.GONE
            view.setOnClickListener {
                // Removing from the last index down keeps each lower index on the same entry as
                // the list shrinks: 3 entries give calls for 2, 1, then 0.
                for (index in list.indices.reversed()) listener.removeHistoryItem(index)
            }
        }
        return view
    }
}

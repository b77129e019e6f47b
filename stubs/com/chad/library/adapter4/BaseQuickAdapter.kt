// Stand-in for com.chad.library.adapter4.BaseQuickAdapter: a RecyclerView adapter over a list, with the obfuscated member names the app calls.
package com.chad.library.adapter4

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T : Any, VH : RecyclerView.ViewHolder>(items: List<T> = emptyList()) :
    RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener<T : Any> {
        fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int)
    }

    private val items: MutableList<T> = items.toMutableList()
    private var onItemClickListener: OnItemClickListener<T>? = null

    /** Told of each bound position; QuickAdapterHelper uses it to preload the next page. */
    internal var onBound: ((Int) -> Unit)? = null

    /** onCreateViewHolder */
    protected abstract fun uem(context: Context, parent: ViewGroup, viewType: Int): VH

    /** onBindViewHolder */
    protected abstract fun hlg(holder: VH, position: Int, item: T?)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = uem(parent.context, parent, viewType)
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onClick(this, view, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        hlg(holder, position, items.getOrNull(position))
        onBound?.invoke(position)
    }

    /** The items. */
    fun bbj0(): List<T> = items

    /** Sets the item click listener. */
    fun xs(listener: OnItemClickListener<T>?): BaseQuickAdapter<T, VH> {
        onItemClickListener = listener
        return this
    }

    /** Replaces all items (submitList). */
    fun h8h(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends one item. */
    fun ve(item: T) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /** Inserts one item at position. */
    fun hk6(position: Int, item: T) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    /** Appends items. */
    fun cuuf(list: Collection<T>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Inserts items at position. */
    fun foqw(position: Int, list: Collection<T>) {
        items.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    /** Replaces the item at position. */
    fun yak(position: Int, item: T) {
        items[position] = item
        notifyItemChanged(position)
    }

    /** Removes the item at position. */
    fun reu(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }
}

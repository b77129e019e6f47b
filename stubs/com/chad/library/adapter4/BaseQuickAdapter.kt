// Stand-in for com.chad.library.adapter4.BaseQuickAdapter: a RecyclerView adapter over a list.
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

    private val mutableItems: MutableList<T> = items.toMutableList()
    private var onItemClickListener: OnItemClickListener<T>? = null

    /** Told of each bound position; QuickAdapterHelper uses it to preload the next page. */
    internal var onBound: ((Int) -> Unit)? = null

    protected abstract fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH

    protected abstract fun onBindViewHolder(holder: VH, position: Int, item: T?)

    override fun getItemCount(): Int = mutableItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = onCreateViewHolder(parent.context, parent, viewType)
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onClick(this, view, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, mutableItems.getOrNull(position))
        onBound?.invoke(position)
    }

    /** The items. */
    val items: List<T> get() = mutableItems

    /** Sets the item click listener. */
    fun setOnItemClickListener(listener: OnItemClickListener<T>?): BaseQuickAdapter<T, VH> {
        onItemClickListener = listener
        return this
    }

    /** Replaces all items (submitList). */
    fun submitList(list: List<T>?) {
        mutableItems.clear()
        if (list != null) mutableItems.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends one item. */
    fun add(item: T) {
        mutableItems.add(item)
        notifyItemInserted(mutableItems.size - 1)
    }

    /** Inserts one item at position. */
    fun add(position: Int, item: T) {
        mutableItems.add(position, item)
        notifyItemInserted(position)
    }

    /** Appends items. */
    fun addAll(list: Collection<T>) {
        val start = mutableItems.size
        mutableItems.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Inserts items at position. */
    fun addAll(position: Int, list: Collection<T>) {
        mutableItems.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    /** Replaces the item at position. */
    fun set(position: Int, item: T) {
        mutableItems[position] = item
        notifyItemChanged(position)
    }

    /** Removes the item at position. */
    fun removeAt(position: Int) {
        mutableItems.removeAt(position)
        notifyItemRemoved(position)
    }
}

/*
 * Binds browsing-history rows either as a list with one view type, or as a grid whose view type
 * follows each history's browseType. Edit mode shows checkboxes and turns row clicks into
 * selection toggles kept in a set. Outside edit mode, a row click and the bookshelf button report
 * to the single callback with a bundle. Every change of layout, mode or select-all rebinds the
 * whole list.
 */
package com.torbebex.reader.adapter.history.read

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.bean.History
import com.mitabex.basic.db.repository.LocalDataRepository
import com.talrovan.reader.R
import net.ralterio.kit.utils.loadImage

/**
 * 浏览记录列表。回调 action：点击打开 "start_reader"、加入书架 "insert_bookshelf"
 * （bundle 带 history 和 position），编辑模式下选择变化 "select_read_history"。
 */
class BookHistoryAdapter(private val histories: ArrayList<History>) :
    RecyclerView.Adapter<BookHistoryAdapter.HistoryHolder>() {

    companion object {
        const val TYPE_LIST = 1

        // 宫格样式：阅读、听书、短剧
        const val TYPE_GRID_READ = 98
        const val TYPE_GRID_LISTEN = 100
        const val TYPE_GRID_DRAMA = 114
    }

    private var callback: ((String, Bundle?) -> Unit)? = null
    private var listLayout = true
    private var editMode = false
    /**
     * Selection is kept per History object. The count and the returned list are derived by
     * filtering histories, so they follow list order, and an entry no longer in histories stops
     * counting.
     */
    private val selected = LinkedHashSet<History>()

    fun setCallback(callback: (action: String, bundle: Bundle?) -> Unit) {
        this.callback = callback
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setListLayout(listLayout: Boolean) {
        this.listLayout = listLayout
        notifyDataSetChanged()
    }

    fun isEditMode() = editMode

    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Leaving edit mode drops every selection, so the next edit session starts empty.
        if (!editMode) selected.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll(select: Boolean) {
        selected.clear()
        if (select) selected.addAll(histories)
        notifyDataSetChanged()
    }

    fun getSelectedCount() = histories.count { selected.contains(it) }

    fun getSelectedHistories() = ArrayList(histories.filter { selected.contains(it) })

    override fun getItemCount() = histories.size

    /**
     * In grid layout each browseType gets its own view type, so recycled grid views stay within
     * one kind of history.
     */
    override fun getItemViewType(position: Int): Int = when {
        listLayout -> TYPE_LIST
        histories[position].browseType == "listen" -> TYPE_GRID_LISTEN
        histories[position].browseType == "drama" -> TYPE_GRID_DRAMA
        else -> TYPE_GRID_READ
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        // All three grid types inflate the same grid layout.
        val layout = if (viewType == TYPE_LIST) R.layout.item_history_list else R.layout.item_history_grid
        return HistoryHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        val history = histories[position]
        holder.cover.loadImage(history.cover)
        holder.name.text = history.name
        // Drama is checked first, so its sequence is shown as stored and never read as unread. For
        // other types the value is shifted by one: a sequence of 0 shows "读到第1章" or "听到第1章", and
        // any negative sequence shows "未读".
        holder.info.text = when {
            history.browseType == "drama" -> "看到第${history.sequence}集"
            history.sequence < 0 -> "未读"
            history.browseType == "listen" -> "听到第${history.sequence + 1}章"
            else -> "读到第${history.sequence + 1}章"
        }
        holder.check.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.check.isChecked = selected.contains(history)
        // 短剧不能加入书架，编辑时不显示
        val onShelf = LocalDataRepository.hasBook(history.bookId)
        holder.action.visibility = if (editMode || history.browseType == "drama") View.GONE else View.VISIBLE
        holder.action.text = if (onShelf) "已在书架" else "加入书架"
        holder.action.isEnabled = !onShelf
        holder.action.setOnClickListener {
            // The position is read when the click happens, so it reflects any move since binding.
            callback?.invoke("insert_bookshelf", bundle(history, holder.bindingAdapterPosition))
        }
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (editMode) {
                // remove returns false when the history was not selected, and the history is then
                // added, which toggles it.
                if (!selected.remove(history)) selected.add(history)
                // Only this row is redrawn; the callback lets the host refresh anything that
                // depends on the selection.
                notifyItemChanged(index)
                callback?.invoke("select_read_history", null)
            } else {
                callback?.invoke("start_reader", bundle(history, index))
            }
        }
    }

    /**
     * Both action callbacks use these keys: "history" for the record and "position" for its
     * adapter position.
     */
    private fun bundle(history: History, position: Int) = Bundle().apply {
        putSerializable("history", history)
        putInt("position", position)
    }

    class HistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.cover)
        val name: TextView = view.findViewById(R.id.name)
        val info: TextView = view.findViewById(R.id.info)
        val action: TextView = view.findViewById(R.id.action)
        val check: CheckBox = view.findViewById(R.id.check)
    }
}

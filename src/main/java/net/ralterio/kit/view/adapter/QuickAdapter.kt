/*
 * Extends BaseQuickAdapter with convenience methods for adding, replacing and removing items, plus
 * paging and layout flags. Subclasses supply view holders through createViewHolder and fill them
 * in bindItemView. List changes go through the base adapter's add, set, remove and submitList
 * calls.
 */
package net.ralterio.kit.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter

abstract class QuickAdapter<T : Any>(context: Context?, model: MutableList<T>? = null) :
    BaseQuickAdapter<T, QuickViewHolder>() {

    protected var inflater: LayoutInflater
    @JvmField
    var loadMore = false
    @JvmField
    var pageIndex = 0
    @JvmField
    var columnCount = 0
    @JvmField
    var animateItems = false

    /**
     * New adapters start with one column and animation enabled; a non-null initial model is
     * appended.
     */
    init {
        this.inflater = LayoutInflater.from(context)
        this.columnCount = 1
        this.animateItems = true
        model?.let { this.addAll(it) }
    }

    abstract fun createViewHolder(viewType: Int, parent: ViewGroup?): QuickViewHolder

    protected abstract fun bindItemView(holder: QuickViewHolder, model: T, pos: Int)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return createViewHolder(viewType, parent)
    }

    /**
     * Null items are skipped. The holder's current bindingAdapterPosition is passed to
     * bindItemView, rather than the position argument.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: T?) {
        item?.let {
            bindItemView(holder, it, holder.bindingAdapterPosition)
        }
    }

    fun addItems(list: List<T>?) {
        if (list != null) {
            this.addAll(list)
        }
    }

    open fun addItem(item: T) {
        add(item)
    }

    /**
     * A null list clears the adapter. notifyDataSetChanged then forces every visible row to
     * rebind.
     */
    fun replaceItems(list: List<T>?) {
        if (list != null) {
            submitList(list)
        } else {
            submitList(emptyList())
        }
        notifyDataSetChanged()
    }

    fun clear() {
        submitList(emptyList())
        notifyDataSetChanged()
    }

    fun setItemAt(index: Int, model: T) {
        set(index, model)
    }

    /**
     * indexOf matches by equals, so only the first equal item is replaced. Nothing happens if no
     * item is equal.
     */
    fun replaceItem(oldElem: T, newElem: T) {
        val index = items.indexOf(oldElem)
        if (index >= 0) {
            setItemAt(index, newElem)
        }
    }

    fun replaceItemAt(index: Int, item: T) {
        set(index, item)
    }

    fun removeAtIndex(index: Int) {
        removeAt(index)
    }

    fun containsItem(item: T): Boolean {
        return items.contains(item)
    }

    fun refreshItems() {
        notifyDataSetChanged()
    }

    /**
     * Only page 0 turns animateItems and loadMore back on; other pages leave both flags as they
     * are.
     */
    fun setPageIndex(page: Int) {
        this.pageIndex = page
        if (0 == this.pageIndex) {
            animateItems = true
            loadMore = true
        }
    }

    fun setColumnCount(count: Int) {
        this.columnCount = count
    }

    fun addItemsArray(list: ArrayList<T>?) {
        if (list != null) {
            addAll(list)
        }
    }

    fun addItemList(list: List<T>?) {
        if (list != null) {
            addAll(list)
        }
    }

    fun addItemFirst(item: T) {
        add(0, item)
    }

    fun addItemsAt(index: Int, list: ArrayList<T>?) {
        if (list == null) return
        addAll(index, list)
    }

    fun appendItems(list: ArrayList<T>?) {
        list?.let { addAll(it) }
    }

    fun appendItem(item: T) {
        add(item)
    }

    fun removeItem(index: Int) {
        removeAt(index)
    }

    /**
     * Returns the base adapter's count, bypassing any override of getItemCount in a subclass.
     */
    fun getRawItemCount(): Int {
        return super.getItemCount()
    }

    companion object {
        const val TAG = "QuickAdapter"
    }
}

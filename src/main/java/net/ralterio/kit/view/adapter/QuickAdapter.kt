package net.ralterio.kit.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * A non-null model is added as the starting items. The context is only used to build the inflater.
 */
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

    init {
        this.inflater = LayoutInflater.from(context)
        this.columnCount = 1
        this.animateItems = true
        model?.let { this.cuuf(it) }
    }

    abstract fun createViewHolder(viewType: Int, parent: ViewGroup?): QuickViewHolder

    protected abstract fun bindItemView(holder: QuickViewHolder, model: T, pos: Int)

    override fun uem(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return createViewHolder(viewType, parent)
    }

    /**
     * Null items are skipped. The position passed on comes from bindingAdapterPosition, not from
     * the position argument.
     */
    override fun hlg(holder: QuickViewHolder, position: Int, item: T?) {
        item?.let {
            bindItemView(holder, it, holder.bindingAdapterPosition)
        }
    }

    fun addItems(list: List<T>?) {
        if (list != null) {
            this.cuuf(list)
        }
    }

    open fun addItem(item: T) {
        ve(item)
    }

    /**
     * A null list clears the adapter. Either way the whole list is refreshed afterwards.
     */
    fun replaceItems(list: List<T>?) {
        if (list != null) {
            h8h(list)
        } else {
            h8h(emptyList())
        }
        notifyDataSetChanged()
    }

    fun clear() {
        h8h(emptyList())
        notifyDataSetChanged()
    }

    fun setItemAt(index: Int, model: T) {
        yak(index, model)
    }

    fun replaceItem(oldElem: T, newElem: T) {
        // The match uses equals(). Only the first equal item is replaced, and if nothing matches
        // the list is left unchanged.
        val index = bbj0().indexOf(oldElem)
        if (index >= 0) {
            setItemAt(index, newElem)
        }
    }

    fun replaceItemAt(index: Int, item: T) {
        yak(index, item)
    }

    fun removeAtIndex(index: Int) {
        reu(index)
    }

    fun containsItem(item: T): Boolean {
        return bbj0().contains(item)
    }

    fun refreshItems() {
        notifyDataSetChanged()
    }

    fun setPageIndex(page: Int) {
        this.pageIndex = page
        // Only page 0 switches animation and load-more back on. Later pages leave both flags as
        // they were.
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
            cuuf(list)
        }
    }

    fun addItemList(list: List<T>?) {
        if (list != null) {
            cuuf(list)
        }
    }

    fun addItemFirst(item: T) {
        hk6(0, item)
    }

    fun addItemsAt(index: Int, list: ArrayList<T>?) {
        if (list == null) return
        foqw(index, list)
    }

    fun appendItems(list: ArrayList<T>?) {
        list?.let { cuuf(it) }
    }

    fun appendItem(item: T) {
        ve(item)
    }

    fun removeItem(index: Int) {
        reu(index)
    }

    fun getRawItemCount(): Int {
        return super.getItemCount()
    }

    companion object {
        const val TAG = "QuickAdapter"
    }
}

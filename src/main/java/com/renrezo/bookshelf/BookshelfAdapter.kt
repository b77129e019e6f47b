/*
 * Lists shelf books, then a "猜你喜欢" title and recommended books when the section is enabled,
 * visible and not in edit mode. Positions below books.size are shelf books, books.size is the
 * title, and later positions map to guessBooks at position - books.size - 1. Selection lives in
 * selectedBooks. The caller drives recommendation paging through setGuessLoading, setGuessHasMore
 * and addGuessBooks, while binding the last recommended book asks for the next page.
 */
package com.renrezo.bookshelf

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.Book
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.adapter.bookshelf.BookGridHolder
import com.torbebex.reader.adapter.bookshelf.BookListHolder
import net.ralterio.kit.utils.router.BookRouter

/**
 * 书架：先是书架上的书（CommonParamsUtil.layoutType 为 1 时列表样式，否则宫格），
 * 之后是“猜你喜欢”（标题加分页加载的推荐书）。
 *
 * @param books 书架上的书，由外部填充后刷新
 * @param guessEnabled 是否显示“猜你喜欢”
 */
class BookshelfAdapter(private val books: ArrayList<Book>, private val guessEnabled: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_GRID = 0
        const val TYPE_LIST = 1
        const val TYPE_GUESS_TITLE = 2
        const val TYPE_GUESS = 3
    }

    private var editMode = false
    /**
     * Membership uses Book's equals and hashCode; getSelectedBooks returns matches in shelf order,
     * not selection order.
     */
    private val selectedBooks = LinkedHashSet<Book>()
    private val guessBooks = ArrayList<Book>()
    private var guessVisible = false
    private var guessLoading = false
    private var guessHasMore = true
    /**
     * Counts addGuessBooks calls since the last reset, including calls with an empty list.
     */
    private var guessPage = 0
    private var loadMoreListener: (() -> Unit)? = null

    /**
     * "BookClick"（book、position）和 "BookLongClick"
     */
    private var actionListener: ((String, Map<String, Any>?) -> Unit)? = null

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun setOnActionListener(listener: (String, Map<String, Any>?) -> Unit) {
        actionListener = listener
    }

    private fun showGuess() = guessEnabled && guessVisible && !editMode

    /**
     * For example, 3 shelf books and 2 recommended books give 3 + 2 + 1 = 6 items, with the title
     * at 3 and recommendations at 4 and 5. With the section hidden the count is just 3.
     */
    override fun getItemCount(): Int = books.size + if (showGuess()) guessBooks.size + 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position < books.size -> if (CommonParamsUtil.layoutType == 1) TYPE_LIST else TYPE_GRID
        position == books.size -> TYPE_GUESS_TITLE
        else -> TYPE_GUESS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_LIST -> BookListHolder(parent)
        // The title row is a TextView built in code. onBindViewHolder skips it because it is
        // neither a shelf position nor a BookGridHolder.
        TYPE_GUESS_TITLE -> object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            text = "猜你喜欢"
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(BasicResource.dpToPx(8), BasicResource.dpToPx(16), 0, BasicResource.dpToPx(8))
        }) {}
        else -> BookGridHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < books.size) {
            val book = books[position]
            val selected = selectedBooks.contains(book)
            if (holder is BookListHolder) holder.bind(book, editMode, selected)
            if (holder is BookGridHolder) holder.bind(book, editMode, selected)
            holder.itemView.setOnClickListener {
                // The position is read at click time, not bind time, so it stays correct after
                // inserts or removals above this item.
                actionListener?.invoke("BookClick", mapOf("book" to book, "position" to holder.bindingAdapterPosition))
            }
            holder.itemView.setOnLongClickListener {
                actionListener?.invoke("BookLongClick", null)
                true
            }
        } else if (holder is BookGridHolder) {
            val index = position - books.size - 1
            val book = guessBooks[index]
            holder.bind(book, false, false)
            holder.itemView.setOnClickListener {
                (it.context as? Activity)?.let { activity ->
                    BookRouter.openBook(activity, book, "", "book_shelf", "guess_like", index + 1, book.reqId ?: "")
                }
            }
            // Recommended books have no long-press action. The page request below repeats on every
            // rebind of the last item unless the caller sets loading or no-more first. With no
            // recommended books there is no last item, so the first page must be requested
            // elsewhere.
            holder.itemView.setOnLongClickListener(null)
            // 滑到最后一本推荐书时加载下一页
            if (index == guessBooks.size - 1 && canLoadMoreGuess()) loadMoreListener?.invoke()
        }
    }

    fun isEditMode() = editMode

    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        if (!editMode) selectedBooks.clear()
        // A full refresh is needed because edit mode also hides or shows the whole recommendation
        // section.
        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        val book = books[position]
        // remove returns false when the book was not selected, so this one line toggles it.
        if (!selectedBooks.remove(book)) selectedBooks.add(book)
        notifyItemChanged(position)
    }

    fun getSelectedCount() = selectedBooks.size

    /**
     * 当前书架上被选中的书
     */
    fun getSelectedBooks(): ArrayList<Book> = ArrayList(books.filter { selectedBooks.contains(it) })

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll(selected: Boolean) {
        selectedBooks.clear()
        if (selected) selectedBooks.addAll(books)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selectedBooks.clear()
        notifyDataSetChanged()
    }

    fun canSelectAll() = books.isNotEmpty()

    fun isGuessVisible() = guessVisible

    /**
     * 隐藏时清空已加载的推荐书，再显示时从第一页重新加载
     */
    fun setGuessVisible(visible: Boolean) {
        // Only state changes here; the caller must call notifyGuessChanged to update the list.
        guessVisible = visible
        if (!visible) {
            guessBooks.clear()
            guessPage = 0
            guessHasMore = true
        }
    }

    fun canLoadMoreGuess() = guessEnabled && guessVisible && guessHasMore && !guessLoading

    fun setGuessLoading(loading: Boolean) {
        guessLoading = loading
    }

    fun setGuessHasMore(hasMore: Boolean) {
        guessHasMore = hasMore
    }

    /**
     * 已加载的页数
     */
    fun getGuessPage() = guessPage

    fun addGuessBooks(list: List<Book>) {
        guessBooks.addAll(list)
        guessPage++
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyGuessChanged() {
        notifyDataSetChanged()
    }
}

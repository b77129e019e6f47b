/*
 * Renders one book city channel as a flat list of three row kinds: a filter summary bar, card
 * rows, and single books placed one per column of a staggered grid. The paging state (page,
 * hasMore, loading) lives here but is driven from outside. Binding one of the last rows calls the
 * onLoadMore listener, the caller fetches, calls appendItems and updates the flags through the
 * setters. Confirming the filter dialog reloads the channel's cards through viewModel and replaces
 * the whole list, which also resets paging.
 */
package com.calmeno.novel.ui.home.bookCity.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calmeno.novel.dialog.BookCityFilterDialog
import com.calmeno.novel.model.BookViewModel
import com.calmeno.novel.ui.home.bookCity.BookCitySource
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.ext.findFragmentActivity
import com.mitabex.basic.model.BookList
import com.talrovan.reader.R
import com.torbebex.basic.bean.Book
import com.torbebex.reader.module.cover.CoverActivity
import net.ralterio.kit.utils.loadCroppedRounded

/**
 * 书城频道列表：筛选栏、卡片和双列书籍。绑定到末尾几行时回调 onLoadMore 加载下一页（猜你喜欢），
 * 页码从 0 起，resetPage 后重新计。筛选确认后用 viewModel 按新条件重载卡片。
 */
class BookCityFlatAdapter(
    private val items: MutableList<BookCityFlatItem>,
    private val viewModel: BookViewModel,
    private var type: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owner; without it, reaching the end of the list does nothing.
     */
    private var onLoadMore: (() -> Unit)? = null
    private var page = 0
    /**
     * hasMore and loading gate the load trigger and change only through setHasMore, setLoading and
     * resetPage, so the caller must set loading while it fetches, or every bind near the end fires
     * again.
     */
    private var hasMore = true
    private var loading = false

    fun items() = items

    fun setType(type: String) {
        this.type = type
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    fun currentPage() = page

    fun increasePage() {
        page++
    }

    fun resetPage() {
        page = 0
        hasMore = true
        loading = false
    }

    fun hasMore() = hasMore

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * 追加一页猜你喜欢的书，每本一行
     */
    fun appendItems(books: List<Book>) {
        // New rows go after the existing ones: 12 rows plus 10 books notifies positions 12 to 21.
        // They are BookItems, so each fills a single column.
        val start = items.size
        val source = BookCitySource.toChannelCode(type)
        books.mapTo(items) { BookCityFlatItem.BookItem(it.toBookList(), source) }
        notifyItemRangeInserted(start, books.size)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is BookCityFlatItem.FilterItem -> TYPE_FILTER
        is BookCityFlatItem.CardItem -> TYPE_CARD
        is BookCityFlatItem.BookItem -> TYPE_BOOK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_FILTER -> R.layout.item_book_city_filter_bar
            TYPE_CARD -> R.layout.item_book_city_card
            else -> R.layout.item_book_city_book
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val item = items[position]
        (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = item !is BookCityFlatItem.BookItem
        when (item) {
            is BookCityFlatItem.FilterItem -> bindFilter(view)
            is BookCityFlatItem.CardItem -> {
                view.findViewById<TextView>(R.id.card_title).text = item.card().title.orEmpty()
                val container = view.findViewById<LinearLayout>(R.id.card_books)
                container.removeAllViews()
                val books = item.card().books.orEmpty()
                // view_type 1 shows every book of the card inside the row; other cards show only
                // the first, because toFlatItems already turned the rest into separate BookItem
                // rows.
                for (book in if (item.card().view_type == 1) books else books.take(1)) {
                    val bookView = LayoutInflater.from(view.context).inflate(R.layout.item_book_city_book, container, false)
                    // Books inside a card get a fixed width from a dimension instead of the grid
                    // column width.
                    bookView.layoutParams.width = view.resources.getDimensionPixelSize(R.dimen.book_city_card_book_width)
                    bindBook(bookView, book, item.source())
                    container.addView(bookView)
                }
            }
            is BookCityFlatItem.BookItem -> bindBook(view, item.book(), item.source())
        }
        // Preloads when one of the last PRELOAD_COUNT rows binds: with 20 rows, positions 16 to 19
        // trigger it. Posting keeps the listener out of the bind pass, and the flags are read
        // again because they may change before the posted call runs.
        if (position >= items.size - PRELOAD_COUNT && hasMore && !loading) {
            view.post { if (hasMore && !loading) onLoadMore?.invoke() }
        }
    }

    private fun bindFilter(view: View) {
        val filters = AppConfigHelper.appConfig.recommendFilters
        // Joins the selected entries of the three filter groups with a middle dot; with none
        // selected, the all-books string is shown.
        val selected = (filters.updateStatus + filters.wordCountPref + filters.genderPref)
            .filter { it.isSelect == 1 }.joinToString(" · ") { it.name }
        view.findViewById<TextView>(R.id.filter_summary).text = selected.ifEmpty { view.context.getString(R.string.book_city_filter_all) }
        view.setOnClickListener {
            // The dialog's callback reloads the list with the new filters.
            BookCityFilterDialog(view.context) { reload() }.showDialog()
        }
    }

    private fun bindBook(view: View, book: BookList, source: String) {
        view.findViewById<ImageView>(R.id.book_cover).loadCroppedRounded(book.cover, 8)
        view.findViewById<TextView>(R.id.book_name).text = book.book_name.orEmpty()
        view.findViewById<TextView>(R.id.book_author).text = book.author.orEmpty()
        view.setOnClickListener {
            val activity = it.context.findFragmentActivity() ?: return@setOnClickListener
            // Missing ids become empty strings, and the row's channel code is passed as the source
            // page.
            CoverActivity.launch(activity, book.book_id.orEmpty(), fromType = "book_city", fromPage = source, reqId = book.reqId.orEmpty())
        }
    }

    /**
     * 按当前筛选条件重新请求本频道的卡片，替换整个列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun reload() {
        // A null type falls back to the default channel name, used both for the request and for
        // the source code.
        val channel = type ?: "推荐"
        // On success the whole list, filter bar included, is rebuilt and paging starts over at
        // page 0; the failure callback is empty, so the old list stays.
        viewModel.requestBookCityList(channel, { list ->
            items.clear()
            items.addAll(toFlatItems(list, BookCitySource.toChannelCode(channel)))
            resetPage()
            notifyDataSetChanged()
        }, {})
    }

    /**
     * Copies six Book fields into a BookList by building a JSON object and parsing it with Gson;
     * no other BookList field is filled from the Book.
     */
    private fun Book.toBookList(): BookList = Gson().fromJson(JsonObject().apply {
        addProperty("book_id", bookId)
        addProperty("book_name", name)
        addProperty("author", author)
        addProperty("cover", cover)
        addProperty("intro", description)
        addProperty("reqId", reqId)
    }, BookList::class.java)

    companion object {
        private const val TYPE_FILTER = 0
        private const val TYPE_CARD = 1
        private const val TYPE_BOOK = 2
        // Rows from the end at which binding starts loading the next page.
        private const val PRELOAD_COUNT = 4
    }
}

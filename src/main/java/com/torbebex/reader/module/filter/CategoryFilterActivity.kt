/*
 * Lists the books of one category from the paged category search, with filter rows built from the
 * intent's category list and the app config's serial-status and channel options. A pick in a row
 * stores the option in its field and calls showLoading, whose refresh block loads page 1 with the
 * current field values; the load-more listener fetches page + 1 while hasMore holds. Page 1
 * replaces the adapter's list and drops in-flight requests, and later pages append to it.
 */
package com.torbebex.reader.module.filter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.statelayout.StateLayout
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.model.BookList
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseActivity
import com.renrezo.searchbook.adapter.BookSearchResultItemAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talrovan.reader.R
import com.torbebex.basic.BasicResource
import com.torbebex.reader.module.cover.CoverActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import net.ralterio.kit.utils.OnItemClickListener

/**
 * 一个分类的书籍列表：可按二级分类、连载状态、排序筛选，上拉加载下一页。
 * categoryList 第一项是分类名，其后是它的二级分类。
 */
class CategoryFilterActivity : BaseActivity() {

    /**
     * Lazy because the intent is not available while the activity is being constructed.
     */
    private val channel by lazy { intent.getStringExtra(KEY_CHANNEL).orEmpty() }
    private val moduleName by lazy { intent.getStringExtra(KEY_TITLE).orEmpty() }
    private val categoryList by lazy { intent.getStringArrayListExtra(KEY_LIST).orEmpty() }

    private val config = AppConfigHelper.appConfig
    /**
     * Starts on ALL, matching the first option that the sub-category row highlights.
     */
    private var subCategory = ALL
    /**
     * Starts on the first config option, which its row highlights; an empty config list gives the
     * empty string.
     */
    private var serialStatus = config.bookCategorySerials.firstOrNull().orEmpty()
    private var searchChannel = config.categorySearchChannel.firstOrNull().orEmpty()
    /**
     * The last page loaded successfully; it changes only when a reply arrives.
     */
    private var page = 1
    /**
     * Set from the size of the last reply; until one arrives, load more does not request anything.
     */
    private var hasMore = false

    private val disposables = CompositeDisposable()
    private lateinit var stateLayout: StateLayout
    private lateinit var refreshLayout: SmartRefreshLayout

    private val adapter = BookSearchResultItemAdapter(ArrayList(), object : OnItemClickListener<BookList> {
        override fun onItemClick(item: BookList?, position: Int) {
            // Opens the detail page with the book id and request id, each empty when missing.
            CoverActivity.launch(this@CategoryFilterActivity, item?.book_id.orEmpty(), fromType = "category", fromPage = "category_filter", reqId = item?.reqId.orEmpty())
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_filter)
        findViewById<TextView>(R.id.filter_title).text = categoryList.firstOrNull().orEmpty()
        findViewById<View>(R.id.filter_back).setOnClickListener { finish() }

        val rows = findViewById<LinearLayout>(R.id.filter_rows)
        // The sub-category row appears only when something follows the category name; for ["A",
        // "B", "C"] it offers 全部, B and C, and picking 全部 sends ALL itself as the sub-category.
        if (categoryList.size > 1) addFilterRow(rows, listOf(ALL) + categoryList.drop(1)) { subCategory = it }
        addFilterRow(rows, config.bookCategorySerials) { serialStatus = it }
        addFilterRow(rows, config.categorySearchChannel) { searchChannel = it }

        stateLayout = findViewById(R.id.filter_state_layout)
        refreshLayout = findViewById(R.id.filter_refresh)
        findViewById<RecyclerView>(R.id.filter_book_list).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // This block is the only caller of loadPage(1); StateLayout runs it when showLoading is
        // called, both at the end of onCreate and after each filter pick.
        stateLayout.onRefresh { loadPage(1) }
        // Without more pages the footer is finished at once instead of making a request.
        refreshLayout.setOnLoadMoreListener { if (hasMore) loadPage(page + 1) else refreshLayout.finishLoadMore() }
        stateLayout.showLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the requests stops late replies from touching views that are gone.
        disposables.dispose()
    }

    /**
     * 一行可横滑的选项，第一个默认选中；点选后重新加载第一页
     */
    private fun addFilterRow(rows: LinearLayout, options: List<String>, onPick: (String) -> Unit) {
        val row = LinearLayout(this)
        // Options get 8dp vertical and 16dp horizontal padding.
        val padding = BasicResource.dpToPx(8)
        val views = options.map { option ->
            TextView(this).apply {
                text = option
                setPadding(padding * 2, padding, padding * 2, padding)
                row.addView(this)
            }
        }
        // Only the text colour marks the choice: the picked index is highlighted and the others
        // are grey.
        fun select(index: Int) = views.forEachIndexed { i, view ->
            view.setTextColor(Color.parseColor(if (i == index) "#FFFF3E05" else "#FF666666"))
        }
        views.forEachIndexed { index, view ->
            view.setOnClickListener {
                select(index)
                // The field is updated before showLoading, so the reload it triggers uses the new
                // value.
                onPick(options[index])
                stateLayout.showLoading()
            }
        }
        // The first option starts highlighted to match the field defaults.
        select(0)
        rows.addView(HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            addView(row)
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadPage(target: Int) {
        // A page-1 load clears earlier subscriptions so a slow reply for old filters or an old
        // load more cannot change the new list.
        if (target == 1) disposables.clear()
        // page moves only on success, and hasMore is true when a full page arrives: with PAGE_SIZE
        // 10, 10 books allow another load and 7 do not, while a last page of exactly 10 costs one
        // more request that comes back empty. On error only page 1 shows the error view; a failed
        // later page leaves the list and page as they were, so the next load more asks for the
        // same page again.
        InternetV2RequestRepository.getInstance().requestCategorySearch(
            channel, moduleName, categoryList.firstOrNull().orEmpty(), subCategory, serialStatus, searchChannel, target, PAGE_SIZE
        )
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val books = it.data.orEmpty()
                    page = target
                    hasMore = books.size >= PAGE_SIZE
                    if (target == 1) adapter.getDataList().clear()
                    adapter.getDataList().addAll(books)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishLoadMore()
                    if (adapter.getDataList().isEmpty()) stateLayout.showEmpty() else stateLayout.showContent()
                },
                onError = {
                    refreshLayout.finishLoadMore()
                    if (target == 1) stateLayout.showError()
                }
            ).addTo(disposables)
    }

    companion object {
        private const val KEY_CHANNEL = "channel"
        private const val KEY_TITLE = "title"
        private const val KEY_LIST = "category_list"
        private const val ALL = "全部"
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun startActivity(context: Context, channel: String, title: String, categoryList: List<String>) {
            // The list is copied into an ArrayList because putStringArrayListExtra takes only that
            // type.
            context.startActivity(
                Intent(context, CategoryFilterActivity::class.java)
                    .putExtra(KEY_CHANNEL, channel)
                    .putExtra(KEY_TITLE, title)
                    .putStringArrayListExtra(KEY_LIST, ArrayList(categoryList))
            )
        }
    }
}

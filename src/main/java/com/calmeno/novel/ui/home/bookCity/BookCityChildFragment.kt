/*
 * Shows one book-city channel as a two-column staggered grid, with first-page loading, paging and
 * exposure reporting. The first page is requested through BookViewModel by onLazyLoad,
 * pull-to-refresh or the state layout's retry; it is filtered, flattened with toFlatItems and
 * written into the adapter. Later pages come from loadNextPage, which the adapter triggers and
 * which calls ApiService directly. BookExposeHelper turns visible holders into ExposeInfo records
 * through buildExposeInfos. A TaskCenterRefreshEvent from EventBus removes type-5 cards once the
 * task flag is set.
 */
package com.calmeno.novel.ui.home.bookCity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torbebex.basic.BasicResource
import com.calmeno.novel.model.BookViewModel
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityFlatAdapter
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityFlatItem
import com.calmeno.novel.ui.home.bookCity.adapter.toFlatItems
import com.mitabex.basic.ext.isNotEmptyCollection
import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.mitabex.basic.util.sp.SPUtils
import com.renrezo.base.BaseLazyFragment
import com.renrezo.base.utils.ResUtils
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentBookCityChildBinding
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import net.ralterio.kit.app.core.BookExposeHelper
import net.ralterio.kit.app.core.ExposeInfo
import net.ralterio.kit.bean.event.TaskCenterRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BookCityChildFragment : BaseLazyFragment() {

    private val viewModel by viewModels<BookViewModel>()

    /**
     * Read from the arguments that newInstance stores; each use falls back to "推荐" when it is
     * null.
     */
    val type: String? by lazy { arguments?.getString(argTypeKey) }

    private val adapter by lazy {
        // Created on first access in setupViews and kept by the fragment, so its items and page
        // state outlive a destroyed view.
        BookCityFlatAdapter(mutableListOf(), viewModel, type)
    }

    private var _binding: FragmentBookCityChildBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so the network callbacks check _binding
     * before touching views.
     */
    val binding get() = _binding!!

    /**
     * Set only by loadData and read only by onLazyLoad, so a lazy load is skipped while a
     * first-page request is pending; pull-to-refresh and retry do not check it.
     */
    private var isLoading = false

    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var nextPageDisposable: Disposable? = null

    /**
     * Holds the same list object that loadData later filters in place, and decides whether a
     * failed reload shows the error page or keeps the content.
     */
    var items: List<BookCityListItem>? = null

    private var exposeHelper: BookExposeHelper? = null

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentBookCityChildBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // EventBus throws if a subscriber registers twice, so the check covers the same fragment
        // getting a new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        exposeHelper?.release()
        exposeHelper = null
        // Cancels an in-flight page request and clears the adapter's loading flag, so a recreated
        // view can page again.
        nextPageDisposable?.dispose()
        nextPageDisposable = null
        adapter.setLoading(false)
        EventBus.getDefault().unregister(this)
        _binding = null
        super.onDestroyView()
    }

    private fun setupViews() {
        adapter.setType(type ?: "推荐")

        binding.stateLayout.setRetryIds(R.id.qwk, R.id.h13)

        adapter.setOnLoadMoreListener { loadNextPage() }
        binding.stateLayout.onRefresh {
            loadData(
                    onSuccess = { binding.stateLayout.showContent() }
            )
        }
        // Both outcomes stop the refresh animation; a failed pull-to-refresh still goes through
        // the state-layout logic in loadData.
        binding.refreshLayout.setOnRefreshListener { _ -> loadData({ binding.refreshLayout.finishRefresh() }, { binding.refreshLayout.finishRefresh() }) }
        binding.recyclerView.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                // Lets items move between the two spans to close gaps left by items of uneven
                // height.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            }
            adapter = this@BookCityChildFragment.adapter
        }
        val channelCode = BookCitySource.toChannelCode(type ?: "推荐")
        // Receives the same channel code that applyItems passes to toFlatItems, so exposures and
        // flat items share one channel value.
        exposeHelper = BookExposeHelper(binding.recyclerView, channelCode) {
            buildExposeInfos(it)
        }

        StaggeredDividerDecoration.builder(binding.recyclerView.context)
                .size(BasicResource.toPxValue(10))
                .asSpace()
                .color(ResUtils.getColor(R.color.yb26))
                .build()
                .addTo(binding.recyclerView)
    }

    /**
     * Positions are reported 1-based: a holder at adapter position 0 reports 1. Every book in one
     * card shares the card's position.
     */
    private fun buildExposeInfos(holder: RecyclerView.ViewHolder): List<ExposeInfo> {
        val adapterPosition = holder.bindingAdapterPosition
        // A holder whose position is not resolved yet, for example during an update, reports
        // nothing.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return emptyList()
        }
        val cellItem = adapter.items().getOrNull(adapterPosition)
        return when (cellItem) {
            is BookCityFlatItem.BookItem -> {
                val bookId = cellItem.book().book_id
                if (bookId != null) {
                    listOf(ExposeInfo(
                            bookId, adapterPosition + 1, cellItem.book().reqId
                            ?: "", cellItem.source()
                    ))
                } else {
                    emptyList()
                }
            }
            is BookCityFlatItem.CardItem -> {
                // Horizontal cards expose every book, other cards only their first one
                if (cellItem.card().view_type == 1) {
                    val exposeList = mutableListOf<ExposeInfo>()
                    val books = cellItem.card().books
                    if (books != null) {
                        for (book in books) {
                            // Books with a null or empty id are skipped, so a card may report
                            // fewer entries than it holds books.
                            if (!book.book_id.isNullOrEmpty()) {
                                exposeList += ExposeInfo(
                                        book.book_id!!, adapterPosition + 1, book.reqId ?: "", cellItem.source()
                                )
                            }
                        }
                    }
                    exposeList
                } else {
                    val books = cellItem.card().books
                    if (books != null) {
                        // An empty book list gives a null first book and ends in an empty result.
                        val book = books.firstOrNull()
                        val bookId = book?.book_id
                        if (bookId != null)
                            listOf(ExposeInfo(bookId, adapterPosition + 1, book.reqId
                                    ?: "", cellItem.source()))
                        else emptyList()
                    } else {
                        emptyList()
                    }
                }
            }
            else -> {
                emptyList()
            }
        }
    }

    private fun loadData(
            onSuccess: () -> Unit,
            onError: () -> Unit = {}
    ) {
        isLoading = true
        viewModel.requestBookCityList(
                type ?: "推荐",
                responseBlock = onResponse@{
                    isLoading = false
                    // A reply that arrives after the view is destroyed is dropped, though
                    // isLoading has already been cleared.
                    if (_binding == null) return@onResponse
                    onSuccess()
                    // Called only on success, so a failed first load leaves lazy loading enabled
                    // for the next try.
                    setLazyEnabled(false)
                    items = it
                    // Filtering happens after the assignment above and mutates the same list, so
                    // items also loses the filtered entries.
                    it.removeAll { item -> shouldFilterItem(item) }
                    applyItems(it)
                    exposeHelper?.checkExpose()
                },
                failBlock = onFail@{
                    isLoading = false
                    if (_binding == null) return@onFail
                    // With nothing loaded yet the error page appears; otherwise the earlier
                    // content stays visible.
                    if (items.isNullOrEmpty()) {
                        binding.stateLayout.showError()
                    } else {
                        binding.stateLayout.showContent()
                    }
                    onError()
                }
        )
    }

    private fun shouldFilterItem(it: BookCityListItem): Boolean {
        // A type-5 item is dropped only while the stored task flag is true; with the flag false
        // every item is kept.
        return (it.view_type == 5 && SPUtils.putCLDayAllTaskFinished.value)
    }

    /**
     * Replaces all adapter content and resets the page counter, so the next loadNextPage counts
     * pages from the reset value.
     */
    private fun applyItems(items: List<BookCityListItem>) {
        val processedItems = toFlatItems(items, BookCitySource.toChannelCode(type ?: "推荐"))
        adapter.items().apply {
            clear()
            addAll(processedItems)
        }
        adapter.resetPage()
        adapter.notifyDataSetChanged()
        exposeHelper?.checkExpose()
    }

    private fun loadNextPage() {
        // Once hasMore is false no request is sent until the adapter state changes again.
        if (adapter.hasMore()) {
            adapter.setLoading(true)

            val currentPage = adapter.currentPage()

            // Asks for the page after the adapter's current one, 10 items per page.
            nextPageDisposable = ApiService.requestService.requestBookCityGuessList(
                    type ?: "推荐",
                    currentPage + 1,
                    10,
                    "",
                    "",
                    "",
                    ""
            )
                    .compose(SchedulerHelper.schedulerHelper())
                    .subscribeBy(
                            onNext = {
                                if (it.checkResultAvailable() && it.data.isNotEmptyCollection()) {
                                    // A null data list falls back to empty.
                                    adapter.appendItems(it.data ?: emptyList())

                                    // The page advances only after a usable, non-empty reply; an
                                    // empty or failed reply stops further paging.
                                    adapter.increasePage()
                                    adapter.setHasMore(true)
                                } else {
                                    adapter.setHasMore(false)
                                }

                                adapter.setLoading(false)
                            },
                            onError = {
                                adapter.setLoading(false)
                                adapter.setHasMore(false)
                            }
                    )
        }
    }

    @Subscribe
    fun onTaskCenterRefreshEvent(event: TaskCenterRefreshEvent) {
        if (SPUtils.putCLDayAllTaskFinished.value) {
            // Removes only type-5 cards, as shouldFilterItem does for raw items; book items stay.
            // Nothing changes while the flag is false.
            adapter.items().filter {
                (it !is BookCityFlatItem.CardItem || it.card().view_type != 5)
            }.toMutableList().let {
                adapter.items().apply {
                    clear()
                    addAll(it)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        exposeHelper?.resume()
    }

    override fun onPause() {
        super.onPause()
        exposeHelper?.pause()
    }

    override fun onLazyLoad() {
        // Lazy loading can fire when the fragment is not attached, and binding would not be usable
        // then.
        if (!isAdded) {
            return
        }

        if (isLoading) {
            return
        }

        // Success replaces the loading view with content; failure goes through the
        // error-or-content choice in loadData.
        binding.stateLayout.showLoading(null, false, false)
        loadData({ binding.stateLayout.showContent() })
    }

    fun onTabReselected() {}

    companion object {
        private const val argTypeKey = "param_type"

        @JvmStatic
        fun newInstance(type: String) = BookCityChildFragment().apply {
            arguments = Bundle().apply { putString(argTypeKey, type) }
        }
    }

}

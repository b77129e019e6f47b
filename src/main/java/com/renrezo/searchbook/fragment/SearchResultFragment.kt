/*
 * Shows search results in a RecyclerView inside a state layout and lets a presenter do the
 * fetching. The presenter calls back through the view interface. search stores the keyword and
 * starts a query. showBooks replaces the whole list. appendBooks adds a page after a load-more
 * pull. onError marks the fragment for reload. An exposure helper reports which rows are visible:
 * it is reset on each new result set and checked on resume. onViewCreated must run before results
 * arrive, because exposeHelper stays null until initRecyclerView creates it, and the null-safe
 * calls skip it until then.
 */
package com.renrezo.searchbook.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicResource
import com.mitabex.basic.ext.toBookFromBookList
import com.mitabex.basic.model.BookList
import com.renrezo.base.utils.ResUtils
import com.renrezo.base.utils.isNetworkAvailable
import com.renrezo.searchbook.adapter.BookSearchResultItemAdapter
import com.renrezo.searchbook.interfaces.OnResultListener
import com.renrezo.searchbook.presenter.SearchResultPresenter
import com.renrezo.searchbook.view.ISearchResultView
import com.drake.statelayout.StateLayout
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.talrovan.reader.databinding.FragmentSearchResultBinding
import net.ralterio.kit.app.core.BookExposeHelper
import net.ralterio.kit.app.core.ExposeInfo
import net.ralterio.kit.app.core.SensorsUtils
import net.ralterio.kit.utils.OnItemClickListener
import net.ralterio.kit.utils.postToMain
import net.ralterio.kit.utils.router.BookRouter

class SearchResultFragment : Fragment(), ISearchResultView {
    var resultView: View? = null
    var hasMore = false
    private var exposeHelper: BookExposeHelper? = null

    val binding: FragmentSearchResultBinding by lazy { FragmentSearchResultBinding.inflate(layoutInflater) }

    /**
     * Set to true by onError and cleared by each search call.
     */
    var needReload = false

    private val presenter by lazy {
        SearchResultPresenter(this)
    }
    var resultListener: OnResultListener<String>? = null

    /**
     * Holds the last term passed to search; showBooks reads it for tracking, the adapter and the
     * result listener.
     */
    private var keyword = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is lazy, so every call returns the same inflated root for this fragment
        // instance.
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the exposure helper before the presenter is torn down.
        exposeHelper?.release()
        presenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        exposeHelper?.checkExpose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onCreate()
        binding.loadingView.ai19(0)
        initRecyclerView()
        initRefreshLayout()
    }


    private val itemAdapter by lazy {
        BookSearchResultItemAdapter(ArrayList(), object : OnItemClickListener<BookList> {
            override fun onItemClick(item: BookList?, position: Int) {
                // The position is sent one-based, so the first row goes as 1; a missing reqId
                // becomes an empty string.
                BookRouter.openBook(
                    requireActivity(),
                    item!!.toBookFromBookList(),
                    "",
                    "search_result",
                    "search",
                    position + 1,
                    item.reqId ?: ""
                )
            }
        })
    }

    private fun initRecyclerView() {
        binding.booKRecyclerView.run {
            layoutManager = LinearLayoutManager(context)

            // Adds 16 units of transparent spacing between rows instead of a visible line.
            DividerDecoration.builder(context).size(BasicResource.toPxValue(16))
                .color(ResUtils.getColor(android.R.color.transparent)).build()
                .addTo(binding.booKRecyclerView)
            adapter = itemAdapter


            // Builds the exposure info for the item bound to the given holder
            exposeHelper = BookExposeHelper(
                binding.booKRecyclerView, "search_result", "search"
            ) { vh ->
                val position = vh.bindingAdapterPosition
                // A holder with no adapter position yields no exposure.
                if (position == RecyclerView.NO_POSITION) return@BookExposeHelper emptyList()
                val book = itemAdapter.getDataList().getOrNull(position)

                val id = book?.book_id
                // Info is built only when the row has a book with a book_id; a book at position 2
                // is reported with rank 3.
                val info = if (book != null && id != null) {
                    ExposeInfo(id, position + 1, book.reqId ?: "")
                } else {
                    null
                }
                // listOfNotNull turns a null info into an empty list.
                info.run {
                    listOfNotNull(this)
                }
            }
        }
    }

    private fun initRefreshLayout() {
        // Each load-more pull asks the presenter for the next page, which it delivers through
        // appendBooks.
        binding.refreshLayout.setOnLoadMoreListener {
            presenter.loadMore()
        }
    }


    fun search(keyWord: String, searchType: String = "0", authorType: Int = 0) {
        needReload = false
        keyword = keyWord
        presenter.search(keyWord, searchType, authorType)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showBooks(books: MutableList<BookList>) {
        // Sets content or error by network first; the empty-or-content branch below then picks the
        // final state.
        showNetworkState()
        // The count is sent as text, for example "0" for no results.
        SensorsUtils.trackSearchResult(keyword, books.size.toString())
        if (books.isEmpty()) {
            binding.stateLayout.showEmpty()
        } else {
            binding.stateLayout.showContent()
            itemAdapter.setKeyword(keyword)

            // Replaces all rows, then resets exposure so the new rows are reported again.
            itemAdapter.getDataList().run {
                clear()
                addAll(books)
                itemAdapter.notifyDataSetChanged()

                exposeHelper?.reset()
            }
        }
        // The listener is notified for empty results too.
        resultListener?.onSuccess(keyword)

        exposeHelper?.checkExpose()
    }

    override fun appendBooks(books: MutableList<BookList>) {
        // New rows go after the old ones: with 10 rows and 5 new, positions 10 to 14 are reported
        // as inserted.
        val size = itemAdapter.getDataList().size
        val itemCount = books.size
        itemAdapter.getDataList().addAll(books)
        itemAdapter.notifyItemRangeInserted(size, itemCount)
        // Stops the load-more indicator once the page is added.
        binding.refreshLayout.finishLoadMore()
    }

    override fun requireHostActivity(): Activity {
        return requireActivity()
    }

    override fun onSearchWord(searchWord: String) {}

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged() {
    }

    override fun onError(message: String?) {
        // postToMain runs the block on the main thread, where the state layout is changed.
        postToMain {
            needReload = true
            showLoading()
        }
    }

    override fun showLoading() {
        binding.stateLayout.showLoading()
    }

    override fun showNetworkState() {
        // Returns early when the fragment is not attached, so the state layout is left unchanged.
        if (!isAdded) return
        if (isNetworkAvailable()) {
            binding.stateLayout.showContent()
        } else {
            binding.stateLayout.showError()
        }
    }

}

/*
 * Shows one ranking list as a vertical book list inside a StateLayout that switches between
 * loading, content, empty and error. The caller sets the channel, primary category and sub
 * category through the bind methods before the fragment is shown. The request runs from the
 * StateLayout refresh block, which onLazyLoad starts by showing the loading state. Tapping a book
 * opens its cover page.
 */
package com.calmeno.novel.ui.rank

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.statelayout.StateLayout
import com.mitabex.basic.model.BookList
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseLazyFragment
import com.renrezo.searchbook.adapter.BookSearchResultItemAdapter
import com.talrovan.reader.R
import com.torbebex.reader.module.cover.CoverActivity
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import net.ralterio.kit.utils.OnItemClickListener

/**
 * 榜单书籍列表：频道、一级分类、二级分类在添加前由 bind* 设定，首次可见时请求一次
 */
class Rank3ThirdListFragment : BaseLazyFragment() {

    /**
     * Empty until bound; the request sends whatever values are set when it runs.
     */
    private var type = ""
    private var primaryCategory = ""
    private var subCategory = ""

    private lateinit var stateLayout: StateLayout

    /**
     * Created with the fragment; the click handler needs the fragment attached because it calls
     * requireActivity.
     */
    private val adapter = BookSearchResultItemAdapter(ArrayList(), object : OnItemClickListener<BookList> {
        override fun onItemClick(item: BookList?, position: Int) {
            CoverActivity.launch(requireActivity(), item?.book_id.orEmpty(), fromType = "rank", fromPage = "rank", reqId = item?.reqId.orEmpty())
        }
    })

    fun bindType(type: String) {
        this.type = type
    }

    fun bindPrimaryCategory(primaryCategory: String) {
        this.primaryCategory = primaryCategory
    }

    fun bindSubCategory(subCategory: String) {
        this.subCategory = subCategory
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_rank3_list, container, false)
        stateLayout = view.findViewById(R.id.rank_state_layout)
        view.findViewById<RecyclerView>(R.id.rank_book_list).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // Registers the loader; showLoading in onLazyLoad invokes this refresh block.
        stateLayout.onRefresh { loadBooks() }
        return view
    }

    override fun onLazyLoad() {
        stateLayout.showLoading()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadBooks() {
        // A null data field counts as an empty list and shows the empty state, and a failed
        // request shows the error state. The subscription is added to the fragment's
        // compositeDisposable.
        InternetV2RequestRepository.getInstance()
            .requestBookRankList(type, primaryCategory, subCategory, "rank")
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val books = it.data.orEmpty()
                    adapter.getDataList().apply {
                        // The adapter's own list is replaced in place, so a reload never appends
                        // to old results.
                        clear()
                        addAll(books)
                    }
                    adapter.notifyDataSetChanged()
                    if (books.isEmpty()) stateLayout.showEmpty() else stateLayout.showContent()
                },
                onError = { stateLayout.showError() }
            ).addTo(compositeDisposable)
    }
}

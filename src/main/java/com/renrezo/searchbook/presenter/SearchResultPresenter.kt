/*
 * Runs paged keyword searches and feeds the results to the view. search cancels requests in
 * flight, restarts at page 1, records the keyword in history and shows the first page. loadMore
 * fetches one next page at a time and appends an empty list when there is no more or the load
 * fails.
 */
package com.renrezo.searchbook.presenter

import com.mitabex.basic.model.BookList
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.searchbook.view.ISearchResultView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * 按关键词分页搜索，每页 PAGE_SIZE 本；不满一页即视为没有更多
 */
class SearchResultPresenter(private val view: ISearchResultView) {

    private val disposables = CompositeDisposable()
    private var keyword = ""
    private var page = 1
    private var hasMore = false
    private var loadingMore = false

    fun onCreate() {}

    fun onDestroy() {
        disposables.dispose()
    }

    /**
     * searchType、authorType 标记搜索来源，请求不区分
     */
    fun search(keyword: String, searchType: String, authorType: Int) {
        // clear cancels pending requests but, unlike dispose, keeps the composite usable. A
        // cancelled load-more never calls back, so loadingMore is reset here.
        disposables.clear()
        this.keyword = keyword
        page = 1
        loadingMore = false
        HistoryPresenter.addHistory(keyword)
        view.onSearchWord(keyword)
        view.showLoading()
        request(1, { view.showBooks(it) }, { view.onError(it.message) })
    }

    fun loadMore() {
        if (loadingMore) return
        if (!hasMore) {
            view.appendBooks(mutableListOf())
            return
        }
        loadingMore = true
        request(page + 1, {
            // The page advances only on success, so the next loadMore requests a failed page
            // again.
            page++
            loadingMore = false
            view.appendBooks(it)
        }, {
            loadingMore = false
            view.appendBooks(mutableListOf())
        })
    }

    /**
     * hasMore is true only for a full page: 10 books means more may follow, while 7 books or null
     * data means none.
     */
    private fun request(page: Int, onBooks: (MutableList<BookList>) -> Unit, onFail: (Throwable) -> Unit) {
        InternetV2RequestRepository.getInstance().requestSearchBookList(keyword, page, PAGE_SIZE)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val books = it.data.orEmpty().toMutableList()
                    hasMore = books.size >= PAGE_SIZE
                    onBooks(books)
                },
                onError = onFail
            ).addTo(disposables)
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}

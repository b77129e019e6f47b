/*
 * View driven by SearchResultPresenter: first and appended results, searched word, errors,
 * loading.
 */
package com.renrezo.searchbook.view

import android.app.Activity
import com.mitabex.basic.model.BookList

interface ISearchResultView {
    /** 第一页结果 */
    fun showBooks(books: MutableList<BookList>)

    /** 下一页结果，没有更多时为空列表 */
    fun appendBooks(books: MutableList<BookList>)

    fun requireHostActivity(): Activity

    fun onSearchWord(searchWord: String)

    fun onError(message: String?)

    fun showLoading()

    fun showNetworkState()
}

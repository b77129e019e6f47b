/*
 * Loads the shelf's books from the local database, sorted by the saved sort type, and deletes
 * books with or without their reading records.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torbebex.basic.bean.Book
import com.mitabex.basic.db.repository.LocalDataRepository
import net.ralterio.kit.utils.book.CommonContract

/**
 * 书架数据：书籍取自本地数据库，按设置的排序方式排列
 */
class BookshelfViewModel : ViewModel() {

    private val bookList = MutableLiveData<ArrayList<Book>>()

    fun getBookList(): LiveData<ArrayList<Book>> = bookList

    fun loadBooks() {
        // A null result becomes an empty list, so observers always get a list.
        val books = LocalDataRepository.getBooks().orEmpty()
            .sortedWith(CommonContract.MultiComparator(CommonContract.getBookListSortType()))
        bookList.value = ArrayList(books)
    }

    /**
     * @param deleteHistory 同时删除这些书的阅读记录
     */
    fun deleteBooks(books: List<Book>, deleteHistory: Boolean, callback: () -> Unit) {
        LocalDataRepository.deleteBooks(books)
        if (deleteHistory) {
            // Books that have no history are dropped by mapNotNull.
            LocalDataRepository.deleteHistories(books.mapNotNull { LocalDataRepository.getHistory(it.bookId) })
        }
        // The callback runs right after the deletes; the book list LiveData is not refreshed here.
        callback()
    }
}

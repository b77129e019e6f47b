/*
 * Holds the bookmarks of the book in ReaderStatus. Each change writes through LocalDataRepository
 * and then reloads the whole list into the LiveData.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.Bookmark
import com.torbebex.reader.reader.ReaderStatus

/**
 * Bookmarks of the book open in the reader; each change reloads the list.
 */
class BookmarkViewModel : ViewModel() {

    val bookmarksData = MutableLiveData<ArrayList<Bookmark>?>()

    fun loadBookmarks() {
        // This sets the value directly, so it must be called on the main thread.
        bookmarksData.value = LocalDataRepository.getBookmarks(ReaderStatus.book.bookId)
    }

    fun deleteBookmark(bookmark: Bookmark) {
        LocalDataRepository.updateBookmarkProgress(bookmark.bookId, bookmark.sequence, bookmark.offset)
        loadBookmarks()
    }

    fun clearBookmarks() {
        // Deletes by the open book's id, so bookmarks of other books stay.
        LocalDataRepository.deleteBookmarks(ReaderStatus.book.bookId)
        loadBookmarks()
    }
}

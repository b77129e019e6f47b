/*
 * Supplies a chapter list through LiveData. If the reader already holds chapters, a copy is posted
 * at once; otherwise a catalogue is loaded through BookContentHelper. Every load goes through one
 * helper that wraps the blocking loader in a Flowable. The subscriptions are kept until the
 * ViewModel is cleared.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.reader.helper.BookContentHelper
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

/**
 * 目录：阅读页取 ReaderStatus 的章节，听书等页面按书籍加载。每次给出新的列表，失败时为 null
 */
class CatalogViewModel : ViewModel() {

    val chaptersData = MutableLiveData<ArrayList<Chapter>?>()

    private val disposables = CompositeDisposable()

    fun loadChapters() {
        if (ReaderStatus.chapters.isNotEmpty()) {
            // Posts a copy, so later changes to ReaderStatus.chapters do not alter the posted
            // list.
            chaptersData.value = ArrayList(ReaderStatus.chapters)
        } else {
            load { BookContentHelper.loadCatalog(ReaderStatus.book) }
        }
    }

    /**
     * The shelf copy of the book is used when there is one, since a local book's file is only
     * known there.
     */
    fun loadCatalog(bookDetail: BookDetail) {
        load { BookContentHelper.loadCatalog(LocalDataRepository.getBook(bookDetail.bookId) ?: bookDetail.transform()) }
    }

    private fun load(loader: () -> List<Chapter>) {
        // The list is copied inside the callable, on the scheduler that SchedulerHelper applies;
        // anything the loader throws reaches the error handler and posts null.
        disposables.add(Flowable.fromCallable { ArrayList(loader()) }
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({ chaptersData.value = it }, { chaptersData.value = null }))
    }

    override fun onCleared() {
        // Drops pending loads so that no result is posted after the ViewModel is gone.
        disposables.clear()
    }
}

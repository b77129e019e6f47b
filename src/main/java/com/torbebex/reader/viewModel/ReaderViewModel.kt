/*
 * Requests the task progress of one book. The data is posted when the response passes
 * checkResultAvailable; otherwise, and on error, null is posted.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitabex.basic.model.BookTaskInfo
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.torbebex.reader.manager.listener.ListenerManager
import com.torbebex.reader.reader.ReaderStatus
import io.reactivex.disposables.CompositeDisposable

/**
 * Task progress of the book open in the reader, or else of the book being heard; null when the
 * request fails.
 */
class ReaderViewModel : ViewModel() {

    private val taskInfo = MutableLiveData<BookTaskInfo?>()

    private val disposables = CompositeDisposable()

    fun taskInfoLiveData(): LiveData<BookTaskInfo?> = taskInfo

    fun loadBookTaskInfo() {
        // The reader's book wins while the reader is active; otherwise the listener's current book
        // is used, read when the request starts.
        val bookId = if (ReaderStatus.isActive) ReaderStatus.book.bookId else ListenerManager.getCurrentBook().bookId
        disposables.add(ApiService.requestService.requestBookTask(bookId)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({ taskInfo.value = if (it.checkResultAvailable()) it.data else null }, { taskInfo.value = null }))
    }

    override fun onCleared() {
        // Drops pending requests so that no value is posted after the ViewModel is cleared.
        disposables.clear()
    }
}

/*
 * Exposes the most recent reading record as read-only LiveData, reloaded on each loadHistory call.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torbebex.basic.bean.History
import com.mitabex.basic.db.repository.LocalDataRepository

/**
 * 书城“继续阅读”：本地最近一条阅读或听书记录（不含短剧），没有时为 null
 */
class BookstoreViewModel : ViewModel() {

    private val history = MutableLiveData<History?>()

    fun historyLiveData(): LiveData<History?> = history

    fun loadHistory() {
        // The value is set directly, so call this on the main thread.
        history.value = LocalDataRepository.getLastHistory()
    }
}

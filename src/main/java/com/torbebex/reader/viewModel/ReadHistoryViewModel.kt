/*
 * Loads browse records by type from the local database, tags each one as today or earlier, and
 * posts the list; deletion goes straight to the repository.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torbebex.basic.bean.History
import com.torbebex.basic.utils.CommonMethodUtil
import com.mitabex.basic.db.repository.LocalDataRepository

/**
 * 浏览记录：按类型读取，最新的在前，分为“今天”和“更早”两组
 */
class ReadHistoryViewModel : ViewModel() {

    private val historyList = MutableLiveData<ArrayList<History>>()

    fun getHistoryList(): LiveData<ArrayList<History>> = historyList

    /**
     * @param type total、read、listen、drama 或 comedy_drama（短剧中 styleType 为 1 的）
     */
    fun loadHistory(type: String) {
        // Both drama and comedy_drama read the same drama records and split them on styleType 1.
        // Other types go straight to the repository, and a null result becomes empty.
        val histories = when (type) {
            "total" -> LocalDataRepository.getHistories()
            "drama" -> LocalDataRepository.getHistoriesByType("drama")?.filter { it.styleType != 1 }
            "comedy_drama" -> LocalDataRepository.getHistoriesByType("drama")?.filter { it.styleType == 1 }
            else -> LocalDataRepository.getHistoriesByType(type)
        }.orEmpty()
        // The group label is set on the loaded records in place, before they are posted.
        histories.forEach { it.browseGroup = if (CommonMethodUtil.isToday(it.browseTime)) "今天" else "更早" }
        historyList.value = ArrayList(histories)
    }

    fun deleteHistory(histories: List<History>, callback: () -> Unit) {
        LocalDataRepository.deleteHistories(histories)
        // The callback runs right after the delete; the list is not reloaded here.
        callback()
    }
}

/*
 * Stores search history as one newline-joined string in SharedPreferences. The companion reads and
 * writes the stored list for any caller. An instance keeps a loaded copy, hands that same list to
 * the view, and writes it back after each removal.
 */
package com.renrezo.searchbook.presenter

import android.content.Context
import com.renrezo.searchbook.view.IHistoryView
import com.torbebex.basic.BasicApplication

/**
 * 搜索历史，最新的在前，同一个词只留一条；存在 SharedPreferences 里，重启后仍在
 */
class HistoryPresenter(private val view: IHistoryView) {

    private val history = ArrayList<String>()

    fun onCreate() {}

    fun onDestroy() {}

    fun loadHistory() {
        history.clear()
        history.addAll(readHistory())
        view.showHistory(history)
        view.onLoadFinished()
    }

    /**
     * 删除第 position 条；越界时不变
     */
    fun removeHistory(position: Int) {
        if (position in history.indices) {
            history.removeAt(position)
            saveHistory(history)
        }
    }

    companion object {
        private const val KEY_HISTORY = "search_history"

        private val preferences
            get() = BasicApplication.application.getSharedPreferences(KEY_HISTORY, Context.MODE_PRIVATE)

        /**
         * A missing value yields an empty list, and the lone empty entry that splitting an empty
         * string produces is filtered out.
         */
        fun readHistory(): List<String> =
            preferences.getString(KEY_HISTORY, null)?.split('\n')?.filter { it.isNotEmpty() } ?: emptyList()

        fun addHistory(word: String) {
            if (word.isBlank()) return
            // For example, stored [a, b] plus b gives [b, a].
            saveHistory(listOf(word) + readHistory().filter { it != word })
        }

        private fun saveHistory(list: List<String>) {
            preferences.edit().putString(KEY_HISTORY, list.joinToString("\n")).apply()
        }
    }
}

/*
 * Shows a ListView backed by the suggestions list, which loadSuggest rebuilds for each input.
 * Tapping a row reports its text with fixed "0" and 0 for type and action.
 */
package com.renrezo.searchbook.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.renrezo.searchbook.model.BookViewModel
import com.renrezo.searchbook.presenter.HistoryPresenter

/**
 * 输入联想：第一行是输入本身，其后是包含输入的历史记录和热词
 */
class SuggestFragment : Fragment() {

    interface OnSuggestClickListener {
        fun onSuggestClick(history: String, searchType: String, action: Int)
    }

    private var suggestClickListener: OnSuggestClickListener? = null

    private val suggestions = ArrayList<String>()

    private var adapter: ArrayAdapter<String>? = null

    fun setOnSuggestClickListener(listener: OnSuggestClickListener) {
        suggestClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(inflater.context)
        // The adapter wraps suggestions itself, so rebuilding that list and notifying is enough. A
        // loadSuggest call before the view exists still fills the list.
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, suggestions)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            suggestClickListener?.onSuggestClick(suggestions[position], "0", 0)
        }
        return listView
    }

    fun loadSuggest(input: String) {
        val word = input.trim()
        suggestions.clear()
        if (word.isNotEmpty()) {
            // For example, input " 三体 " with history [三体2, 三体] and hot words [三体2, 三体全集] gives
            // [三体, 三体2, 三体全集]. The exact word is not repeated, and duplicates keep their first
            // position, from history.
            suggestions.add(word)
            (HistoryPresenter.readHistory() + BookViewModel.getHotSearchWords())
                .filter { it != word && it.contains(word) }
                .distinct()
                .let { suggestions.addAll(it) }
        }
        adapter?.notifyDataSetChanged()
    }
}

/*
 * Shows hot search words in a grid and hosts a ranking fragment below them. Words are drawn at
 * once from BookViewModel's shared cache, then redrawn when a refresh request succeeds. Tapping a
 * word hands it to resultListener.
 */
package com.renrezo.searchbook.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.calmeno.novel.ui.rank.Rank1TopCateFragment
import com.renrezo.searchbook.interfaces.OnResultListener
import com.renrezo.searchbook.model.BookViewModel
import com.talrovan.reader.R

/**
 * 搜索首页：热门搜索词（点击即搜索）和榜单（默认热搜榜）
 */
class SearchRecommendFragment : Fragment() {

    private var resultListener: OnResultListener<String>? = null

    private val bookViewModel: BookViewModel by viewModels()

    fun setResultListener(listener: OnResultListener<String>) {
        resultListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_recommend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showHotWords(view.findViewById(R.id.search_hot_words))
        bookViewModel.loadHotSearchWords {
            // The callback may arrive after this view was destroyed or replaced, so it only
            // redraws while the fragment still holds the same view.
            if (this@SearchRecommendFragment.view === view) showHotWords(view.findViewById(R.id.search_hot_words))
        }
        // After recreation, the child fragment manager restores the ranking fragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.search_rank_container, Rank1TopCateFragment.newInstance("男生", "search"))
                .commit()
        }
    }

    private fun showHotWords(grid: GridLayout) {
        grid.removeAllViews()
        BookViewModel.getHotSearchWords().forEach { word ->
            val item = layoutInflater.inflate(R.layout.item_search_hot_word, grid, false) as TextView
            item.text = word
            item.setOnClickListener { resultListener?.onSuccess(word) }
            grid.addView(item, GridLayout.LayoutParams().apply {
                // Zero width with column weight 1 shares the row width equally among the columns.
                width = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            })
        }
    }
}

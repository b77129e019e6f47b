/*
 * Shows search history keywords in a list, with a presenter that loads the history and calls back
 * here to show a loading page, fill the list and hide the loading page. The binding and presenter
 * are created on first use. onViewCreated starts the presenter before the subclass hooks run, and
 * onDestroy tells the presenter the fragment is gone. A tapped item's keyword goes to
 * keyWordListener.
 */
package com.renrezo.searchbook.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrezo.searchbook.adapter.HistoryAdapter
import com.renrezo.searchbook.interfaces.OnKeyWordListener
import com.renrezo.searchbook.presenter.HistoryPresenter
import com.renrezo.searchbook.view.IHistoryView
import com.talrovan.reader.databinding.FragmentListviewBinding
import net.ralterio.kit.ui.widget.LoadingPage

abstract class BaseHistoryFragment : Fragment(), IHistoryView, HistoryAdapter.OnHistoryItemClickListener {

    companion object {
        private fun createBinding(fragment: BaseHistoryFragment): FragmentListviewBinding =
            FragmentListviewBinding.inflate(fragment.layoutInflater)

        private fun createPresenter(fragment: BaseHistoryFragment): HistoryPresenter =
            HistoryPresenter(fragment)
    }

    private var loadingPage: LoadingPage? = null
    var adapter: HistoryAdapter? = null
    var keyWordListener: OnKeyWordListener? = null
    /**
     * Built on first access of presenter, with this fragment as the view the presenter reports to.
     */
    private val presenterLazy = lazy { createPresenter(this) }
    /**
     * Inflated once on first access, so onCreateView returns the same root view on every call.
     */
    private val bindingLazy = lazy { createBinding(this) }

    private val binding: FragmentListviewBinding
        get() = bindingLazy.value


    val presenter: HistoryPresenter
        get() = presenterLazy.value

    override fun showLoadingPage() {
        // The reference is kept so hideLoadingPage can dismiss it; a second call replaces it
        // without dismissing the first.
        loadingPage = LoadingPage(requireActivity(), binding.contentLayout, 85)
    }

    override fun showHistory(historyList: ArrayList<String>) {
        // Each call builds a new adapter over the given list, replacing the previous one.
        adapter = HistoryAdapter(requireContext(), historyList, this)
        binding.listView.setAdapter(adapter)
    }

    override fun onLoadFinished() {}

    override fun hideLoadingPage() {
        loadingPage?.dismiss()
    }

    override fun onHistoryKeywordSelected(index: Int, list: MutableList<String>?) {
        list?.let {
            // Ignores null, empty or out-of-range input; for example, on a 3-item list index 3 is
            // ignored and index 2 picks the last keyword.
            if (list.isNotEmpty() && index > -1 && index < (list.size)) {
                val keyword = list[index]
                keyWordListener?.onKeyWordSelected(keyword)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding.root


    override fun onDestroy() {
        super.onDestroy()
        // Reading presenter here creates it if it was never used before.
        presenter.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initData and initViews, so subclass hooks see a started presenter.
        presenter.onCreate()
        initData()

        initViews()
    }

    open fun initData() {

    }

    fun loadHistory() {
        presenter.loadHistory()
    }

    open fun initViews() {}
}

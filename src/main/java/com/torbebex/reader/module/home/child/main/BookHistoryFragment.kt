/*
 * Shows browsing history in a RecyclerView, filtered by a tab string and laid out as a list or a
 * six-column grid depending on CommonParamsUtil.layoutType.
 * ReadHistoryViewModel.loadHistory(tabType) feeds a LiveData whose observer refills the shared
 * histories list, which both the adapter and the group-header decoration read. Adapter actions
 * open the reader, listener or drama player, or add a book to the bookshelf. The host drives edit
 * mode through showPopup, resetEditor and hideEditor, receives string events through
 * actionCallback, and the popup and clear dialog pass the selected items to deleteHistories.
 * readHistoryViewModel is assigned in onViewCreated, so the lifecycle callbacks that call
 * loadHistory depend on that having run first.
 */
package com.torbebex.reader.module.home.child.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.sdk.djx.model.DJXDrama
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.History
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.adapter.history.read.BookHistoryAdapter
import com.torbebex.reader.adapter.history.read.HistoryItemDecoration
import com.torbebex.reader.manager.report.ReportManager
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.drama.playDrama
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.popup.CommonRemovePopup
import com.torbebex.reader.viewModel.ReadHistoryViewModel
import com.calmeno.novel.dialog.HistoryClearDialog
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.db.repository.LocalDataRepository
import net.ralterio.kit.utils.setDebouncedClick
import com.mitabex.basic.ext.toBookFromHistory
import com.mitabex.basic.util.YouthJsonUtils
import com.renrezo.base.BaseFragment
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentBookHistoryBinding

import net.ralterio.kit.app.core.BookExposeHelper
import net.ralterio.kit.app.core.SensorsUtils
import net.ralterio.kit.constants.Constants

/**
 * actionCallback sends plain string events to the host, such as "start_bookstore",
 * "refresh_history_editor" and "hide_history_editor"; the default does nothing.
 */
class BookHistoryFragment(val actionCallback: (str: String) -> Unit = {}) : BaseFragment() {

    private val binding by lazy { FragmentBookHistoryBinding.inflate(layoutInflater) }
    // This is the single list instance handed to the adapter and read by the decoration lambdas,
    // so it is changed in place and never reassigned.
    private val histories = arrayListOf<History>()
    // Null until the first updateLayoutManager, so the first comparison in onResume always counts
    // as a change.
    private var isListLayout: Boolean? = null
    private var historyDecoration: HistoryItemDecoration? = null
    private var tabType = "total"// total, read, listen, drama, comedy_drama

    private val adapter by lazy {
        BookHistoryAdapter(histories).apply {
            setCallback { action, bundle ->
                when (action) {
                    "insert_bookshelf" -> {
                        // Both the history and its position must be present in the bundle,
                        // otherwise the action is silently ignored.
                        val history = bundle?.get("history") as History?
                        val position = bundle?.get("position") as Int?
                        if (history != null && position != null) {
                            addToBookshelf(position, history)
                        }
                    }
                    "insert_bookshelf_entry" -> {
                        HomeActivity.startActivity(requireActivity(), 1)
                    }
                    "select_read_history" -> {
                        openEditor()
                    }
                    "start_reader" -> {
                        // Position is required here as well, although only the history is passed
                        // on.
                        val history = bundle?.get("history") as History?
                        val position = bundle?.get("position") as Int?
                        if (history != null && position != null) {
                            openHistory(history)
                        }
                    }
                }
            }
        }
    }

    private val clearDialog: HistoryClearDialog by lazy {
        HistoryClearDialog(requireActivity()).apply {
            setHistoryClearCallback {
                // Deletion runs only when at least one item is selected; an empty selection just
                // closes the dialog's flow with no call.
                if (adapter.getSelectedHistories().isNotEmpty()) {
                    deleteHistories(adapter.getSelectedHistories())
                }
            }
        }
    }

    private val popup: CommonRemovePopup by lazy {
        CommonRemovePopup(requireContext()).apply {
            setOnActionListener { action ->
                when (action) {
                    "delete" -> {
                        clearDialog.show()
                    }
                    "select_all" -> {
                        // The select-all checkbox state is read back from the popup itself and
                        // pushed into the adapter.
                        setSelectAll(isSelectAllChecked())
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val listType = CommonParamsUtil.layoutType
        // The layout manager is rebuilt only when the stored layout type no longer matches the
        // current one, for example after the user toggled between list and grid elsewhere.
        if (isListLayout != (listType == 1)) {
            updateLayoutManager()
        }
        updateDramaTabs()
        readHistoryViewModel.loadHistory(tabType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readHistoryViewModel = ViewModelProvider(this).get(ReadHistoryViewModel::class.java)

        // 初始加载
        updateLayoutManager()
        // The binding outlives the view, so the decoration of an earlier view is removed first.
        historyDecoration?.let { binding.history.removeItemDecoration(it) }
        historyDecoration = HistoryItemDecoration().apply {
            setGroupNameProvider {
                // Positions outside the list get an empty group name instead of throwing.
                return@setGroupNameProvider (histories.getOrNull(it)?.browseGroup ?: "")
            }
            setGroupStartChecker {
                if (it < 0 || it >= histories.size) {
                    return@setGroupStartChecker false
                }
                // A header starts at position 0 or wherever browseGroup differs from the previous
                // item; for groups [A, A, B], headers start at positions 0 and 2.
                return@setGroupStartChecker it == 0 || histories[it].browseGroup != histories[it - 1].browseGroup
            }
        }
        binding.history.addItemDecoration(historyDecoration!!)
        binding.history.adapter = adapter
        binding.emptyView.setOnClickListener {
            actionCallback("start_bookstore")
        }
        binding.total.setDebouncedClick {
            switchTab("total")
        }
        binding.reader.setDebouncedClick {
            switchTab("read")
        }
        binding.listener.setDebouncedClick {
            switchTab("listen")
        }
        binding.dramaTab.setDebouncedClick {
            switchTab("drama")
        }
        binding.comedyDramaTab.setDebouncedClick {
            switchTab("comedy_drama")
        }
        refreshTabs()
        observeViewModel()
    }

    private var lastShowDramaTab: Boolean? = null

    fun refreshTabs() {
        // 渲染标签
        val showDramaTab = AppConfigHelper.appConfig.isShowDramaTab()
        binding.dramaTab.visibility = if (showDramaTab) View.VISIBLE else View.GONE
        binding.comedyDramaTab.visibility = if (showDramaTab) View.VISIBLE else View.GONE
        binding.total.apply {
            // Each tab is styled the same way: black text and the selected background when it
            // matches tabType, medium gray text and the normal background otherwise.
            val isSelected = tabType == "total"
            setTextColor(if (isSelected) Color.parseColor("#000000") else BasicResource.mediumGray)
            setBackgroundResource(if (isSelected) R.drawable.bg_history_tab_selected else R.drawable.bg_history_tab_normal)
        }
        binding.reader.apply {
            val isSelected = tabType == "read"
            setTextColor(if (isSelected) Color.parseColor("#000000") else BasicResource.mediumGray)
            setBackgroundResource(if (isSelected) R.drawable.bg_history_tab_selected else R.drawable.bg_history_tab_normal)
        }
        binding.listener.apply {
            val isSelected = tabType == "listen"
            setTextColor(if (isSelected) Color.parseColor("#000000") else BasicResource.mediumGray)
            setBackgroundResource(if (isSelected) R.drawable.bg_history_tab_selected else R.drawable.bg_history_tab_normal)
        }
        binding.dramaTab.apply {
            val isSelected = tabType == "drama"
            setTextColor(if (isSelected) Color.parseColor("#000000") else BasicResource.mediumGray)
            setBackgroundResource(if (isSelected) R.drawable.bg_history_tab_selected else R.drawable.bg_history_tab_normal)
        }
        binding.comedyDramaTab.apply {
            val isSelected = tabType == "comedy_drama"
            setTextColor(if (isSelected) Color.parseColor("#000000") else BasicResource.mediumGray)
            setBackgroundResource(if (isSelected) R.drawable.bg_history_tab_selected else R.drawable.bg_history_tab_normal)
        }
    }

    private fun updateDramaTabs() {
        val showDramaTab = AppConfigHelper.appConfig.isShowDramaTab()
        // The first call only records the flag; later calls re-render the tabs only when the flag
        // has flipped since the last check.
        if (lastShowDramaTab != null && lastShowDramaTab != showDramaTab) {
            // If drama tabs are hidden while one of them is selected, the selection falls back to
            // "total" so the list does not stay on an invisible tab.
            if (!showDramaTab && (tabType == "drama" || tabType == "comedy_drama")) {
                tabType = "total"
            }
            refreshTabs()
        }
        lastShowDramaTab = showDramaTab
    }

    private fun updateLayoutManager() {
        // 渲染布局
        val listType = CommonParamsUtil.layoutType
        isListLayout = listType == 1
        // The adapter is told the layout mode first, so the view types it reports match the layout
        // manager installed below.
        adapter.setListLayout(isListLayout == true)
        binding.history.layoutManager = if (isListLayout == true) {
            LinearLayoutManager(requireContext())
        } else {
            // The grid uses six spans so that grid items can take two spans each (three per row)
            // while every other view type takes the full row of six.
            GridLayoutManager(requireContext(), 6).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val itemViewType = adapter.getItemViewType(position)
                        return if (itemViewType == BookHistoryAdapter.TYPE_GRID_READ || itemViewType == BookHistoryAdapter.TYPE_GRID_LISTEN || itemViewType == BookHistoryAdapter.TYPE_GRID_DRAMA) {
                            2
                        } else {
                            6
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // 数据观察
        readHistoryViewModel.getHistoryList().observe(viewLifecycleOwner) { data ->
            histories.clear()
            if (!data.isNullOrEmpty()) {
                histories.addAll(data)
            }
            // A null list is treated the same as an empty one: the empty view shows and the list
            // ends up cleared.
            setEmptyVisible(data.isNullOrEmpty())
            adapter.notifyDataSetChanged()
        }
    }

    private fun setEmptyVisible(isEmpty: Boolean) {
        // The guard skips the update when the fragment is detached or its activity is finishing.
        if (!isAdded || (activity == null || activity?.isFinishing == true)) {
            return
        }
        if (isEmpty) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    private lateinit var readHistoryViewModel: ReadHistoryViewModel

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        updateDramaTabs()
        // The current tab is reloaded each time the fragment becomes visible, so history from
        // other screens shows up.
        readHistoryViewModel.loadHistory(tabType)
    }

    //重置标记
    fun resetEditor() {
        // This leaves edit mode and zeroes the popup's count and select-all box before hiding it,
        // so a later showPopup starts clean.
        adapter.setEditMode(false)
        popup.setSelectedCount(0)
        popup.setSelectAllChecked(false)
        popup.hide()
    }

    //编辑
    fun openEditor() {
        // Only the popup count is synced and the host notified; entering edit mode itself happens
        // in showPopup.
        popup.setSelectedCount(adapter.getSelectedCount())
        actionCallback("refresh_history_editor")
    }

    fun setSelectAll(state: Boolean) {
        adapter.selectAll(state)
        popup.setSelectedCount(adapter.getSelectedCount())
        actionCallback("refresh_history_editor")
    }

    fun isEditing(): Boolean {
        // This returns false only when the fragment is both not added and not visible; in every
        // other case it reports the adapter's edit mode.
        return if (!isAdded && !isVisible) false else adapter.isEditMode()
    }

    fun hideEditor() {
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        // This closes any open clear dialog, tells the host to hide its editor UI, and reloads the
        // current tab.
        clearDialog.dismiss()
        actionCallback("hide_history_editor")
        readHistoryViewModel.loadHistory(tabType)
    }

    fun switchTab(type: String) {
        tabType = type
        refreshTabs()
        // Switching tabs while editing first drops edit mode, so selections from the previous tab
        // do not carry over.
        if (adapter.isEditMode()) {
            resetEditor()
        }
        readHistoryViewModel.loadHistory(tabType)
    }

    fun showPopup() {
        // 显示弹窗
        adapter.setEditMode(true)
        popup.showAt(binding.history)
        popup.setSelectedCount(adapter.getSelectedCount())
    }

    fun getSelectedCount(): Int {
        return adapter.getSelectedCount()
    }

    fun addToBookshelf(position: Int, history: History) {
        val book = history.toBookFromHistory()
        val insert = LocalDataRepository.addBook(book)
        // A non-positive result is a failure, unless it equals Constants.BOOK_EXISTS, which stays
        // silent. Positive results show the success toast and send both the report and the
        // tracking event.
        if (insert <= 0) {
            if (insert != Constants.BOOK_EXISTS) {
                ToastUtil.showToast("加入书架失败！")
            }
        } else {
            ToastUtil.showToast("成功添加到书架！")
            ReportManager.reportAddBookshelf(book.bookId)
            SensorsUtils.trackBookAction(book.bookId, "add_bookshelf", book.reqId ?: "")
        }
        // The item is always refreshed, whatever the insert result, so its bookshelf state is
        // redrawn.
        adapter.notifyItemChanged(position)
    }

    fun openHistory(history: History) {
        // 打开历史记录
        if (history.browseType == "drama") {
            // Drama entries rebuild a DJXDrama from rawData; if parsing yields null, nothing is
            // played and the method still returns here.
            YouthJsonUtils.fromJson2(history.rawData, DJXDrama::class.java)?.let {
                // A stored sequence above zero overrides the drama's index, so playback resumes at
                // that episode; zero or less keeps the parsed index.
                if (history.sequence > 0) {
                    it.index = history.sequence
                }
                it.playDrama(requireActivity())
            }
            return
        }
        // The locally stored book is preferred, and one is built from the history record when none
        // exists.
        val book = LocalDataRepository.getBook(history.bookId) ?: history.toBookFromHistory()
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        SensorsUtils.trackBookOpen(
            book_id = history.bookId,
            chapter_id = "",
            from_page = "reading_history",
            content = "history",
            reqId = history.reqId ?: "",
            channel = BookExposeHelper.getExposeData(history.bookId)
        )
        // Only "listen" goes to the listener screen; every other non-drama browse type opens the
        // reader.
        if (history.browseType == "listen") {
            ListenerActivity.startActivity(requireActivity(), book)
        } else {
            ReaderActivity.startActivity(requireActivity(), book, from_page = "reading_history", content = "history")
        }
    }

    private fun reloadInBackground() {
        // The work is posted to the main thread because the delete callback may arrive elsewhere.
        // resetEditor clears the selection state and hideEditor then reloads the list.
        runOnMain {
            resetEditor()
            hideEditor()
        }
    }

    // The parameter shadows the field of the same name, so the selected items, not the displayed
    // list, are passed to the view model.
    fun deleteHistories(histories: ArrayList<History>) {
        readHistoryViewModel.deleteHistory(histories) {
            reloadInBackground()
        }
    }
}

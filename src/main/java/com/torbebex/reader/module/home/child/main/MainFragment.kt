/*
 * Hosts the home screen's bookshelf, reading-history and optional drama-favorites pages in a
 * ViewPager2, with a header that switches between a normal bar and an edit bar. Child fragments
 * report actions through string callbacks, and the matching edit-bar method updates the header and
 * the selected-count text. Tabs are built in onViewCreated and rebuilt in onFragmentVisible when
 * the drama-tab config flips. While either editor is open, swiping is disabled, so completeEditing
 * can rely on the current page index to pick which child fragment to reset. A TXT import runs off
 * the main thread and then reloads the shelf.
 */
package com.torbebex.reader.module.home.child.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torbebex.basic.BasicResource
import com.torbebex.basic.widget.NavigationStrip
import com.torbebex.reader.module.history.book.BookHistoryActivity
import com.torbebex.reader.module.home.child.drama.DramaFavorFragment
import com.torbebex.reader.popup.MainHeaderActionPopup
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.ext.disableOverScroll
import net.ralterio.kit.utils.setDebouncedClick
import com.renrezo.base.BaseFragment
import com.renrezo.base.utils.ResUtils
import com.renrezo.searchbook.activity.SearchBookActivity
import com.talrovan.reader.databinding.FragmentMainBinding
import com.dy.reader.repository.localImport.LocalImportHelper
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.utils.ToastUtil
import io.reactivex.Flowable
import net.ralterio.kit.utils.showShelfResultToast

@SuppressLint("SetTextI18n")
class MainFragment(val actionCallback: ((action: String) -> Unit)? = null) :
    BaseFragment() {
    /**
     * Its init block attaches this adapter to the pager and links the navigation strip, so the
     * first access to it (through the lazy adapter property) does all the wiring.
     */
    inner class MainAdapter(
        lifecycle: Lifecycle, fragmentManager: FragmentManager,
        private val viewPager: ViewPager2, private val navigationStrip: NavigationStrip
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        init {
            viewPager.adapter = this
            navigationStrip.bindViewPager(viewPager)
        }

        /**
         * Page 0 is the shelf, 1 the history and 2 the drama favorites. Each position returns the
         * single instance held by this fragment, and any other index falls back to the shelf.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> bookshelfFragment
                1 -> bookHistoryFragment
                2 -> dramaFavorFragment
                else -> bookshelfFragment
            }
        }

        /**
         * Reads the fragment's current tabTitles list, which updateTabTitles replaces whole, so
         * the count follows the latest config.
         */
        override fun getItemCount(): Int {
            return tabTitles.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun addTab(title: String) {
            // Empty titles are ignored. Each added title also notifies the adapter, so adding
            // three tabs triggers three full refreshes.
            if (title.isEmpty())
                return

            navigationStrip.addTab(title)
            notifyDataSetChanged()
        }
    }

    /**
     * Inflated once per fragment instance; onCreateView returns this same root each time.
     */
    private val viewBinding = lazy {
        FragmentMainBinding.inflate(layoutInflater)
    }
    private val binding by viewBinding
    /**
     * Stays null until the first updateTabTitles call, so that first call never reports a change.
     */
    private var lastShowDramaTab: Boolean? = null
    /**
     * Maps the shelf's string actions to the header edit bar; "start_bookstore" is forwarded to
     * the host callback unchanged.
     */
    val bookshelfFragment by lazy {
        BookshelfFragment { s ->
            when (s) {
                "hide_shelf_editor" -> {
                    exitShelfEditor()
                }

                "show_shelf_editor" -> {
                    enterShelfEditor()
                }

                "refresh_shelf_editor" -> {
                    refreshShelfCount()
                }

                "start_bookstore" -> {
                    actionCallback?.invoke("start_bookstore")
                }
            }
        }
    }
    /**
     * The history page has no "show" action here; its editor is opened from the arrange button
     * instead.
     */
    val bookHistoryFragment by lazy {
        BookHistoryFragment { s ->
            when (s) {
                "hide_history_editor" -> {
                    exitHistoryEditor()
                }

                "refresh_history_editor" -> {
                    refreshHistoryCount()
                }

                "start_bookstore" -> {
                    actionCallback?.invoke("start_bookstore")
                }
            }
        }
    }
    /**
     * Created eagerly when this fragment is constructed, with its own title hidden because the tab
     * strip already labels it.
     */
    val dramaFavorFragment = DramaFavorFragment.newInstance().apply {
        setTitleVisible(false)
    }
    private var tabTitles = mutableListOf<String>()
    private val adapter by lazy {
        MainAdapter(lifecycle, childFragmentManager, binding.content, binding.navigation)
    }

    /**
     * "Mode" clears the shelf selection and then tells the popup whether select-all is possible;
     * "Manage" opens the shelf editor; "Import" opens the document picker filtered to text/plain.
     */
    private val headerPopup by lazy {
        MainHeaderActionPopup(requireActivity()).apply {
            setActionCallback { action ->
                if (action == "Mode") {
                    bookshelfFragment.clearSelection()
                    setCanSelectAll(bookshelfFragment.canSelectAll())
                } else if (action == "Manage") {
                    bookshelfFragment.enterEditMode()
                } else if (action == "Import") {
                    importPicker.launch(arrayOf("text/plain"))
                }
            }
        }
    }

    /**
     * The system's document picker for a TXT; the picked file becomes a local book on the shelf.
     */
    private val importPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri ?: return@registerForActivityResult
        // The application context is captured before the background import, so the work does not
        // hold the fragment's context.
        val context = requireContext().applicationContext
        Flowable.fromCallable { LocalImportHelper.importBook(context, uri) }
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({ code ->
                when {
                    // A positive code counts as success, EMPTY_FILE gets its own message, and
                    // every other code is passed to showShelfResultToast.
                    code > 0 -> ToastUtil.showToast("导入成功")
                    code == LocalImportHelper.EMPTY_FILE -> ToastUtil.showToast("文件内容为空，无法导入")
                    else -> showShelfResultToast(code.toInt())
                }
                // The shelf reloads after any result code, but not when the import throws, where
                // only the failure toast is shown.
                reloadBookshelf()
            }, { ToastUtil.showToast("导入失败") })
    }

    // Rebuilds the tab titles; returns true if the drama tab setting changed since the last call.
    private fun updateTabTitles(): Boolean {
        val showDramaTab = AppConfigHelper.appConfig.isShowDramaTab()
        val previous = lastShowDramaTab
        // Example: a previous value of true and a current value of false gives true; on the first
        // call, previous is null and the result is false even though titles are set.
        val changed = previous != null && previous != showDramaTab

        lastShowDramaTab = showDramaTab
        tabTitles = if (showDramaTab) {
            mutableListOf("书架", "历史", "收藏")
        } else {
            mutableListOf("书架", "历史")
        }
        return changed
    }

    fun reloadBookshelf() {
        bookshelfFragment.reloadBookshelf()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Tabs are only rebuilt when the drama setting flipped; otherwise the existing strip is
        // kept.
        if (updateTabTitles()) {
            binding.navigation.clearTabs()
            tabTitles.forEach { tabTitle ->
                adapter.addTab(tabTitle)
            }
            // Dropping the drama tab while on page 2 leaves an index of 2 against two titles, so
            // the pager jumps back to the shelf.
            if (binding.content.getCurrentItem() >= tabTitles.size) {
                binding.content.setCurrentItem(0, false)
            }
        }
        // The favorites refresh each time this fragment becomes visible and page 2 is showing.
        if (!isHidden && binding.content.getCurrentItem() == 2) {
            dramaFavorFragment.refresh()
        }
    }

    /**
     * Reports whether the current page is in edit mode. The drama page always gives false.
     */
    fun hasSelection(): Boolean {
        if (!isAdded && !isVisible) {
            return false
        }
        return when (binding.content.getCurrentItem()) {
            0 -> {
                bookshelfFragment.isEditing()
            }

            1 -> {
                bookHistoryFragment.isEditing()
            }

            else -> {
                false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.setPadding(0, ResUtils.getStatusBarHeight(), 0, 0)
        // A value of -1 is ViewPager2's default offscreen limit.
        binding.content.setOffscreenPageLimit(-1)
        binding.content.disableOverScroll()
        // On the first call lastShowDramaTab is null, so the returned flag is ignored and tabs are
        // added directly.
        updateTabTitles()
        tabTitles.forEach { tabTitle ->
            adapter.addTab(tabTitle)
        }
        binding.content.setCurrentItem(0, false)
        // The "more" button shows only on the shelf page and "arrange" only on history; on the
        // drama page both are hidden.
        binding.content.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        binding.more.setVisibility(View.VISIBLE)
                        binding.arrange.setVisibility(View.GONE)
                    }

                    1 -> {
                        binding.more.setVisibility(View.GONE)
                        binding.arrange.setVisibility(View.VISIBLE)
                    }

                    2 -> {
                        binding.more.setVisibility(View.GONE)
                        binding.arrange.setVisibility(View.GONE)
                    }
                }
            }
        })
        binding.search.setDebouncedClick {
            SearchBookActivity.startActivity(requireContext(), "", false)
        }
        binding.history.setDebouncedClick {
            BookHistoryActivity.startActivity(requireActivity())
        }
        binding.more.setDebouncedClick {
            headerPopup.showAt(binding.more)
        }
        // Opens the history popup and switches the header into edit mode using the history
        // selection count.
        binding.arrange.setDebouncedClick {
            bookHistoryFragment.showPopup()
            enterHistoryEditor()
        }
        binding.complete.setDebouncedClick {
            completeEditing()
        }
    }

    /**
     * Relies on the page index, which cannot change while an editor is open because swiping is
     * disabled. On page 2, nothing happens.
     */
    fun completeEditing() {
        when (binding.content.getCurrentItem()) {
            0 -> {
                bookshelfFragment.exitEditMode()
                exitShelfEditor()
            }

            1 -> {
                bookHistoryFragment.resetEditor()
                exitHistoryEditor()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun enterShelfEditor() {
        binding.headerNormal.setVisibility(View.GONE)
        binding.headerEdit.setVisibility(View.VISIBLE)
        binding.selectedCount.setText("已选择${bookshelfFragment.getSelectedCount()}本")
        binding.header.setBackgroundColor(BasicResource.white)
        // Locks paging while editing, so the selection count and completeEditing stay tied to the
        // shelf page.
        binding.content.setUserInputEnabled(false)
    }

    /**
     * Called after each selection change reported by the shelf so the header count stays current.
     */
    private fun refreshShelfCount() {
        binding.selectedCount.setText("已选择${bookshelfFragment.getSelectedCount()}本")
    }

    /**
     * Restores the normal header and re-enables swiping. It does not clear the shelf's own edit
     * state; completeEditing does that first.
     */
    private fun exitShelfEditor() {
        binding.headerNormal.setVisibility(View.VISIBLE)
        binding.headerEdit.setVisibility(View.GONE)
        binding.header.setBackgroundColor(BasicResource.transparent)
        binding.content.setUserInputEnabled(true)
    }

    @SuppressLint("SetTextI18n")
    private fun enterHistoryEditor() {
        binding.headerNormal.setVisibility(View.GONE)
        binding.headerEdit.setVisibility(View.VISIBLE)
        binding.selectedCount.setText("已选择${bookHistoryFragment.getSelectedCount()}本")
        binding.header.setBackgroundColor(BasicResource.white)
        binding.content.setUserInputEnabled(false)
    }

    private fun refreshHistoryCount() {
        binding.selectedCount.setText("已选择${bookHistoryFragment.getSelectedCount()}本")
    }

    /**
     * Mirrors exitShelfEditor for the history page; history state is reset separately by
     * completeEditing.
     */
    private fun exitHistoryEditor() {
        binding.headerNormal.setVisibility(View.VISIBLE)
        binding.headerEdit.setVisibility(View.GONE)
        binding.header.setBackgroundColor(BasicResource.transparent)
        binding.content.setUserInputEnabled(true)
    }
}

/*
 * Shows the current book's bookmarks in a vertical list and lets the user jump to one or delete
 * it. BookmarkViewModel's bookmarksData feeds an observer that refills the shared bookmarks list
 * in place and notifies the adapter built from it. A row callback either opens the delete popup,
 * whose actions go back to the view model, or moves the reader to the bookmark. Inside
 * ReaderActivity the move is posted as a "reader_position_changed" event; from anywhere else
 * ReaderActivity is started with the bookmark's sequence and offset.
 */
package com.torbebex.reader.module.reader.child

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.reader.Position
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.adapter.bookmark.BookmarkAdapter
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.popup.BookmarkDeletePopup
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.viewModel.BookmarkViewModel
import com.torbebex.reader.widget.loading.LoadingStatusView
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentBookmarkBinding

class BookmarkFragment : Fragment() {

    private lateinit var bookmarkViewModel: BookmarkViewModel

    /**
     * Inflated once on first use and kept for the fragment's lifetime, so every onCreateView
     * returns the same root.
     */
    private val binding : FragmentBookmarkBinding by lazy { FragmentBookmarkBinding.inflate(layoutInflater) }

    private val loadingView : LoadingStatusView by lazy { LoadingStatusView(requireActivity(), binding.container) }

    /**
     * Holds the most recent popup so its own action listener can dismiss it; each showDeletePopup
     * replaces it.
     */
    var deletePopup: BookmarkDeletePopup? = null

    /**
     * The adapter is built from this list, and the observer refills it with clear and addAll
     * rather than assigning a new list.
     */
    var bookmarks : ArrayList<Bookmark> = ArrayList()
    private val adapter by lazy {
        BookmarkAdapter(bookmarks).apply {
            // A true flag opens the delete popup for that row; false jumps the reader to it.
            setOnCheckedChange { showDelete, bookmark ->
                if (showDelete) {
                    showDeletePopup(bookmark)
                } else {
                    openChapter(bookmark)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The status view is released here, in onDestroy, because the binding outlives any single
        // view.
        binding.statusView.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, and refreshBookmarks needs this assignment to
        // have run first.
        bookmarkViewModel = ViewModelProvider(this).get(BookmarkViewModel::class.java)

        // The spinner stays up until the first non-empty result or the empty message replaces it.
        loadingView.showLoading(true)
        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.statusView.setRefreshable(true)
        binding.statusView.attachRecyclerView(binding.recycler)

        // Only a non-empty result fills the rows. Null or empty clears them and shows the empty
        // message.
        bookmarkViewModel.bookmarksData.observe(viewLifecycleOwner) { resp ->
            if (resp != null && resp.isNotEmpty()){
                loadingView.hideLoading()
                bookmarks.clear()
                bookmarks.addAll(resp)
                adapter.notifyDataSetChanged()
            } else {
                bookmarks.clear()
                adapter.notifyDataSetChanged()
                loadingView.showMessage(true, "暂时没有书签")
            }
        }
        loadingView.setRetryListener {
            bookmarkViewModel.loadBookmarks()
        }

        // Without a ready book nothing loads here, and the list waits for refreshBookmarks or a
        // retry.
        if (ReaderStatus.isBookReady()){
            bookmarkViewModel.loadBookmarks()
        }

        updateLayout()
    }

    fun refreshBookmarks(){
        bookmarkViewModel.loadBookmarks()
    }

    /**
     * Both modes use the same view id and differ only in layout; the rows are then redrawn to pick
     * up the mode.
     */
    fun updateLayout(){
        if (ReaderParamsUtil.isDarkBackdropMode){
            binding.statusView.setupViews(R.layout.i7, R.id.n0)
        } else {
            binding.statusView.setupViews(R.layout.ql2, R.id.n0)
        }
        adapter.notifyDataSetChanged()
    }

    fun showDeletePopup(bookmark: Bookmark){
        val decorView : View = requireActivity().window.decorView
        // Width of the window not covered by the list; the popup is shifted left by half of it
        val x = decorView.width - binding.recycler.width

        deletePopup = BookmarkDeletePopup(requireActivity()).apply {
            // "Delete" removes only this bookmark and "Clean" clears them all; any other action
            // just dismisses the popup.
            setOnActionListener { action ->
                if (action == "Delete"){
                    bookmarkViewModel.deleteBookmark(bookmark)
                } else
                if (action == "Clean"){
                    bookmarkViewModel.clearBookmarks()
                }
                deletePopup?.dismiss()
            }
        }
        // For example, a 1080-pixel window with a 720-pixel list gives x = 360, so the popup's
        // horizontal offset from centre is -180.
        deletePopup?.showAtLocation(binding.container, Gravity.CENTER, -x / 2, 0)
    }

    fun openChapter(bookmark: Bookmark){
        if (activity is ReaderActivity){
            // The bookmark's sequence is used as the position's group unchanged, and its offset is
            // copied across.
            val position = Position(ReaderStatus.book.bookId, bookmark.sequence)
            position.offset = bookmark.offset
            BasicVariable.eventCallback?.invoke("reader_position_changed", hashMapOf("position" to position))
        } else {
            val intent = Intent(activity, ReaderActivity::class.java)
            // With these flags an existing ReaderActivity in the task is brought forward and
            // receives the intent instead of a new instance stacking on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("book", ReaderStatus.book)
            intent.putExtra("offset", bookmark.offset)
            intent.putExtra("sequence", bookmark.sequence)
            startActivity(intent)
        }
    }

}

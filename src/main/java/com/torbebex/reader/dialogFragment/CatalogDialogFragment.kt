/*
 * Shows a book's chapter catalog in a dialog, loading the chapters through CatalogViewModel into a
 * RecyclerView with a fast scroller. Callers set bookDetail, scrollPosition, listenerType and
 * chapterListener before the view is created. onViewCreated then starts the load, and the LiveData
 * observer copies each result into the chapters list that the adapter reads. Row taps and the
 * close button report back through chapterListener with the type "Chapter" or "Close". Toggling
 * the sort order flips the layout manager's reverseLayout instead of reordering the list.
 */
package com.torbebex.reader.dialogFragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.adapter.catalog.CatalogAdapter
import com.torbebex.reader.base.BaseDialogFragment
import com.torbebex.reader.viewModel.CatalogViewModel
import com.torbebex.reader.widget.loading.LoadingStatusView
import com.renrezo.base.cache.isChapterCached
import com.renrezo.base.utils.NetworkUtil
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.talrovan.reader.databinding.DialogFragmentCatalogBinding
import net.ralterio.kit.ext.singleClick

class CatalogDialogFragment : BaseDialogFragment() {

    private var binding: DialogFragmentCatalogBinding? = null

    private val viewModel by lazy { ViewModelProvider(this)[CatalogViewModel::class.java] }
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and must be
     * followed by a notify call.
     */
    private val chapters = ArrayList<Chapter>()
    /**
     * Built lazily on first use in onViewCreated, so listenerType has to be assigned before the
     * view is created to reach the adapter.
     */
    private val adapter by lazy {
        CatalogAdapter(chapters, listenerType).also {
            it.setOnChapterClickListener { chapter -> onChapterSelected(chapter) }
        }
    }
    /**
     * Created on first use in onViewCreated, after binding is inflated, so the catalog container
     * exists.
     */
    private val loadingView by lazy { LoadingStatusView(requireActivity(), binding?.catalogContainer) }

    private var layoutManager: LinearLayoutManager? = null
    private var reversed: Boolean = false
    /**
     * Index into chapters that is scrolled to after loading or re-sorting; 0 or any value past the
     * end causes no scroll.
     */
    var scrollPosition: Int = 0
    var bookDetail: BookDetail? = null
    var chapterListener: ((type: String, chapter: Chapter?) -> Unit)? = null
    var listenerType: String = "Listener"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.CatalogDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogFragmentCatalogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        initWindow()
        super.onResume()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView.showLoading(false)
        binding?.closeButton?.singleClick { onCloseClick() }
        binding?.orderText?.singleClick { onToggleOrder() }
        layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding?.catalogList?.adapter = adapter
        binding?.catalogList?.layoutManager = layoutManager
        binding?.fastScroller?.attachRecyclerView(binding?.catalogList)
        binding?.fastScroller?.setupViews(R.layout.layout_fast_scroller_bubble, R.id.fast_scroller_handle)

        viewModel.chaptersData.observe(this) { onChaptersLoaded(it) }

        loadingView.setRetryListener {
            onRetry()
        }
        // Without a bookDetail no load starts, and the loading state stays on screen.
        bookDetail?.let {
            binding?.statusText?.setText(if (bookDetail!!.serial) "连载中" else "已完结")
            viewModel.loadCatalog(it)
        }
    }

    private fun openChapter(chapter: Chapter) {
        // A cached chapter opens whatever the network state; an uncached one is refused with a
        // toast only when getNetworkType returns 80.
        if (!isChapterCached(chapter) && NetworkUtil.getNetworkType() == 80) {
            ToastUtil.showToast("网络不给力，请稍后重试~");
            return
        }
        chapterListener?.invoke("Chapter", chapter)
    }

    private fun onCloseClick() {
        chapterListener?.invoke("Close", null)
    }

    private fun onToggleOrder() {
        reversed = !reversed
        binding?.orderIcon?.setImageResource(if (reversed) R.drawable.ic_catalog_sort_reversed else R.drawable.ic_catalog_sort_normal)
        binding?.orderText?.setText(if (!reversed) R.string.catalog_sort_normal else R.string.catalog_sort_reversed)
        // Only reverseLayout changes, so item indexes stay the same: with 100 chapters and
        // scrollPosition 40, both orders scroll to index 40.
        restoreScrollPosition()
    }

    private fun onChapterSelected(chapter: Chapter) {
        openChapter(chapter)
    }

    private fun onRetry() {
        bookDetail?.let {
            viewModel.loadCatalog(bookDetail!!)
        }
    }

    private fun onChaptersLoaded(list: List<Chapter>?) {
        // A null or empty result shows the empty-state message, but the status line below is still
        // rewritten on both branches.
        if (!list.isNullOrEmpty()) {
            loadingView.hideLoading()
            chapters.clear()
            chapters.addAll(list)
            adapter.notifyDataSetChanged()
            restoreScrollPosition()
        } else {
            loadingView.showMessage(false, "暂无章节数据")
        }
        // Appends the list size to the serial or finished label taken from bookDetail.
        binding?.statusText?.text = (if (bookDetail?.serial == true) "连载中" else "已完结") + " ｜ 共" + list?.size + "章"
    }

    private fun restoreScrollPosition() {
        layoutManager?.reverseLayout = reversed
        // With 3 chapters loaded, scrollPosition 5 fails the bound check and the list keeps its
        // current position.
        if (scrollPosition > 0 && scrollPosition < chapters.size) {
            layoutManager?.scrollToPositionWithOffset(scrollPosition, 0)
        }
    }

    /**
     * Redraws the rows from the current chapters list without loading the catalog again.
     */
    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }
}

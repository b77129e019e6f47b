/*
 * Lists the current book's chapters, oldest first or reversed, and moves the reader to a tapped
 * chapter. CatalogViewModel's chaptersData feeds one observer that writes the serial status and
 * chapter count, refills the shared chapters list in the chosen order, and scrolls to the chapter
 * in ReaderStatus.position. The reverse button only flips a flag, updates its label and icon, and
 * reloads, because the order is applied only when a result arrives. A tap is turned into a
 * Position and posted through BasicVariable.eventCallback, unless the chapter can't be fetched
 * under the checked network condition.
 */
package com.torbebex.reader.module.reader.child

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.reader.Position
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.adapter.catalog.CatalogAdapter
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.viewModel.CatalogViewModel
import com.torbebex.reader.widget.loading.LoadingStatusView
import com.renrezo.base.cache.isCached
import com.renrezo.base.utils.NetworkUtil
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentCatalogBinding

class CatalogFragment : Fragment() {

    private lateinit var catalogViewModel: CatalogViewModel

    /**
     * Inflated once and kept for the fragment's lifetime, so onCreateView always returns the same
     * root.
     */
    private val binding : FragmentCatalogBinding by lazy { FragmentCatalogBinding.inflate(layoutInflater) }

    private val loadingView : LoadingStatusView by lazy { LoadingStatusView(requireActivity(), binding.container) }

    var chapters : ArrayList<Chapter> = ArrayList()
    private val adapter by lazy {
        CatalogAdapter(chapters, "Reader").apply {
            setOnChapterClickListener { chapter -> openChapter(chapter) }
        }
    }

    /**
     * Not saved with the instance state, so a new fragment instance always starts in normal order.
     */
    private var reversed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.statusView.release()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView.showLoading(true)

        catalogViewModel = ViewModelProvider(this).get(CatalogViewModel::class.java)

        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // Label and icon follow the same choices as updateTheme; the reload makes the observer
        // rebuild the list in the new order.
        binding.reverseButton.setOnClickListener {
            reversed = !reversed
            binding.reverseButton.setText(if (!reversed) R.string.j4aj5 else R.string.th7)
            if (ReaderParamsUtil.isDarkBackdropMode){
                binding.reverseIcon.setImageResource(if (reversed) R.drawable.fbl else R.drawable.mdbb)
            } else {
                binding.reverseIcon.setImageResource(if (reversed) R.drawable.gem else R.drawable.qv)
            }
            catalogViewModel.loadChapters()
        }

        // Rows left from an earlier view of this fragment are dropped before the first result.
        chapters.clear()
        binding.statusView.setRefreshable(true)
        binding.statusView.attachRecyclerView(binding.recycler)

        catalogViewModel.chaptersData.observe(viewLifecycleOwner) { resp ->
            loadingView.hideLoading()

            if (ReaderStatus.isBookReady()){
                // If resp is null, the count in this text renders as the word null.
                binding.titleText.text = "${if (ReaderStatus.book.serial) "连载中" else "已完结"} ｜ 共${resp?.size}章"
                binding.contentView.visibility = View.VISIBLE
            } else {
                binding.contentView.visibility = View.GONE
            }

            if (resp != null && resp.isNotEmpty()){
                // Example: with 50 chapters and group 10, reversing gives 50 - 10 - 1 = 39, the
                // same chapter's row in the reversed list.
                var groupIndex = ReaderStatus.position.group
                // In reverse order the current chapter's index is mirrored
                if (reversed){
                    groupIndex = resp.size - groupIndex - 1
                    // The list object LiveData delivered is left as is; a reversed copy goes
                    // into chapters.
                }

                chapters.clear()
                chapters.addAll(if (reversed) resp.reversed() else resp)
                adapter.notifyDataSetChanged()

                // Only indices from 1 to size - 1 scroll; index 0 is already at the top, and an
                // out-of-range group leaves the list where it is.
                if (groupIndex in 1 until chapters.size){
                    binding.recycler.scrollToPosition(groupIndex)
                }
            } else {
                // Unlike the bookmark list, rows from an earlier result are not cleared here.
                loadingView.showMessage(true, "暂时没有章节")
            }
        }
        loadingView.setRetryListener {
            catalogViewModel.loadChapters()
        }

        // Without a ready book no request is made until reloadChapters or a retry.
        if (ReaderStatus.isBookReady()){
            catalogViewModel.loadChapters()
        }

        updateTheme()
    }

    fun openChapter(chapter: Chapter){
        val cached = chapter.isCached()
        // A local book or a cached chapter always opens. Otherwise, when getNetworkType returns
        // 80, a toast is shown and the position is not changed.
        if (ReaderStatus.book.bookType != "local" && !cached && NetworkUtil.getNetworkType() == 80){
            ToastUtil.showToast(R.string.h8h)
            return
        }
        // Sequence is turned into a group index, so sequence 12 opens group 11 at offset 0.
        val position = Position(ReaderStatus.book.bookId, chapter.sequence - 1, 0)
        // When no callback is registered, nothing happens.
        BasicVariable.eventCallback?.invoke("reader_position_changed", hashMapOf("position" to position))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTheme(){
        binding.reverseButton.setText(if (!reversed) R.string.j4aj5 else R.string.th7)
        if (ReaderParamsUtil.isDarkBackdropMode){
            binding.titleText.setTextColor(BasicResource.whiteHalf)
            binding.reverseButton.setTextColor(BasicResource.whiteSoft)
            binding.reverseIcon.setImageResource(if (reversed) R.drawable.fbl else R.drawable.mdbb)
            binding.statusView.setupViews(R.layout.i7, R.id.n0)
        } else {
            binding.titleText.setTextColor(BasicResource.blackDim60)
            binding.reverseButton.setTextColor(BasicResource.blackOpaque)
            binding.reverseIcon.setImageResource(if (reversed) R.drawable.gem else R.drawable.qv)
            binding.statusView.setupViews(R.layout.ql2, R.id.n0)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Needs onViewCreated to have run first, since catalogViewModel is assigned there.
     */
    fun reloadChapters(){
        catalogViewModel.loadChapters()
    }

}

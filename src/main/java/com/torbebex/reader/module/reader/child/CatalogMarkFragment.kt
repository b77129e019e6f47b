/*
 * Hosts a reader panel with a two-page ViewPager2, a chapter list page and a bookmark page, below
 * a header that shows the current book name and a button that opens the book's cover screen. The
 * nested adapter attaches itself to the pager and the NavigationStrip when it is built, and
 * onViewCreated builds it by adding both tab titles. The public refreshTitle, updateTheme and
 * updateBackground repaint the panel, and the first two forward to whichever page is showing, with
 * position 0 as the catalog and 1 as bookmarks. Every view comes from one lazily inflated binding.
 */
package com.torbebex.reader.module.reader.child

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.basic.widget.NavigationStrip
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.reader.ReaderSetting
import com.torbebex.reader.reader.ReaderStatus
import com.renrezo.base.utils.ResUtils
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentCatalogMarkBinding

class CatalogMarkFragment : Fragment() {

    inner class CatalogMarkAdapter(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        private val viewPager: ViewPager2,
        private val navigationStrip: NavigationStrip
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * Building the adapter also wires it up, so the lazy adapter property attaches the pager
         * and the strip the first time it is read, which is in onViewCreated.
         */
        init {
            viewPager.adapter = this
            navigationStrip.bindViewPager(viewPager)
        }

        /**
         * Position 0 gets the single lazily created CatalogFragment and any other position gets
         * the BookmarkFragment, so the same two instances are handed back each time.
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                catalogFragment
            } else {
                bookmarkFragment
            }
        }

        /**
         * The page count comes from the fixed titles list, which is two, not from how many tabs
         * addTitle has added.
         */
        override fun getItemCount(): Int {
            return titles.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun addTitle(title: String) {
            // An empty title is skipped, so no blank tab is added. Each added tab then refreshes
            // the pager with notifyDataSetChanged.
            if (TextUtils.isEmpty(title)) return
            navigationStrip.addTab(title)
            notifyDataSetChanged()
        }

    }

    private val binding: FragmentCatalogMarkBinding by lazy { FragmentCatalogMarkBinding.inflate(layoutInflater) }
    /**
     * Tab labels are in page order: index 0 is the catalog page and index 1 is the bookmarks page,
     * which matches createFragment.
     */
    private val titles: ArrayList<String> = arrayListOf("目录", "书签")
    val catalogFragment: CatalogFragment by lazy { CatalogFragment() }
    val bookmarkFragment: BookmarkFragment by lazy { BookmarkFragment() }
    private val adapter: CatalogMarkAdapter by lazy {
        CatalogMarkAdapter(
            lifecycle,
            childFragmentManager,
            binding.fragmentContent,
            binding.fragmentNavigation
        )
    }

    fun refreshTitle() {
        binding.bookName.text = ReaderStatus.book.name
        // Only the visible page is reloaded; for example, with currentItem 1 only the bookmarks
        // refresh and the catalog is left untouched.
        if (binding.fragmentContent.currentItem == 0) {
            catalogFragment.reloadChapters()
        } else if (binding.fragmentContent.currentItem == 1) {
            bookmarkFragment.refreshBookmarks()
        }
    }

    fun updateTheme() {
        if (ReaderParamsUtil.isDarkBackdropMode) {
            binding.headerLayout.setBackgroundResource(R.drawable.catalog_header_bg_night)
            binding.bookName.setTextColor(BasicResource.whiteSoft)
            binding.bookDetail.setImageResource(R.drawable.icon_book_detail_night)
            binding.fragmentNavigation.setIndicatorColor(BasicResource.white)
            binding.fragmentNavigation.setSelectedTextColor(BasicResource.whiteSoft)
            binding.fragmentNavigation.setNormalTextColor(BasicResource.whiteFaint30)
        } else {
            binding.headerLayout.setBackgroundResource(R.drawable.catalog_header_bg_day)
            binding.bookName.setTextColor(BasicResource.blackOpaque)
            binding.bookDetail.setImageResource(R.drawable.icon_book_detail_day)
            binding.fragmentNavigation.setIndicatorColor(BasicResource.blackOpaque)
            binding.fragmentNavigation.setSelectedTextColor(BasicResource.blackOpaque)
            binding.fragmentNavigation.setNormalTextColor(BasicResource.blackDim60)
        }
        // As in refreshTitle, only the page currently showing is told about the theme change.
        if (binding.fragmentContent.currentItem == 0) {
            catalogFragment.updateTheme()
        } else if (binding.fragmentContent.currentItem == 1) {
            bookmarkFragment.updateLayout()
        }
    }

    // Page background follows the reader theme code
    fun updateBackground() {
        // A theme code not listed here leaves the current background unchanged.
        when(ReaderSetting.themeMode) {
            51-> binding.contentLayout.setBackgroundResource(R.drawable.catalog_bg_theme_51)
            52-> binding.contentLayout.setBackgroundResource(R.drawable.catalog_bg_theme_52)
            53-> binding.contentLayout.setBackgroundResource(R.drawable.catalog_bg_theme_53)
            54-> binding.contentLayout.setBackgroundResource(R.drawable.catalog_bg_theme_54)
            55-> binding.contentLayout.setBackgroundResource(R.drawable.catalog_bg_theme_55)
            61-> binding.contentLayout.setBackgroundResource(R.drawable.catalog_bg_theme_61)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equal to the status bar height keeps the header content out from under the
        // status bar.
        binding.headerLayout.setPadding(0, ResUtils.getStatusBarHeight(), 0, 0)
        // -1 is ViewPager2's default offscreen limit, which leaves page retention to the
        // underlying RecyclerView caching.
        binding.fragmentContent.offscreenPageLimit = -1
        // This first read of adapter constructs it, so the pager and strip are bound before the
        // two tabs are added.
        adapter.addTitle(titles[0])
        adapter.addTitle(titles[1])
        // Passing false jumps to the catalog page without a scroll animation.
        binding.fragmentContent.setCurrentItem(0, false)
        binding.bookDetail.setOnClickListener {
            val activity = requireActivity()
            val bookId = ReaderStatus.book.bookId
            val reqId = ReaderStatus.book.reqId
            CoverActivity.launch(
                activity,
                bookId,
                fromType = "read",
                fromPage = "catalog_mark",
                reqId = reqId ?: ""
            )
            // After the cover screen is launched, a close event goes through the optional
            // callback; nothing is sent if no callback is set.
            BasicVariable.eventCallback?.invoke("close_catalog_mark", null)
        }
        updateBackground()
    }

}

/*
 * Builds one channel's category screen as two linked lists: a vertical list of section tags and a
 * two-column grid of section headers and category entries. The parent assigns collects before the
 * view is created. onViewCreated then flattens them into items for the tag list and listItems for
 * the grid, and wires both adapters, which were built over those same ArrayList objects. Scrolling
 * the grid highlights the tag of the section at the top. Tapping a tag scrolls the grid to its
 * header, and tapping an entry opens the filter screen for that channel, section name and category
 * list.
 */
package com.torbebex.reader.module.home.child.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.bean.response.actual.CategoryCollect
import com.torbebex.basic.bean.response.actual.CategoryConfig
import com.torbebex.basic.bean.response.actual.CategoryItem
import com.torbebex.reader.adapter.category.CategoryAdapter
import com.torbebex.reader.adapter.category.CategorySpanSizeLookup
import com.torbebex.reader.module.filter.CategoryFilterActivity
import com.renrezo.base.BaseLazyFragment
import com.talrovan.reader.databinding.FragmentCategoryChildBinding

class CategoryChildFragment : BaseLazyFragment() {

    companion object {

        /**
         * Bundle key under which newInstance stores the channel and createChannelName reads it
         * back.
         */
        private const val channelNameKey = "channelName"

        @JvmStatic
        fun newInstance(categoryConfig: CategoryConfig): CategoryChildFragment {
            val fragment = CategoryChildFragment()
            val args = Bundle()
            val channelName = categoryConfig.channel
            args.putString(channelNameKey, channelName)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Inflated once on first access and kept for the fragment's life, so a recreated view reuses
     * the same RecyclerViews.
     */
    private val binding: FragmentCategoryChildBinding by lazy { createBinding(this) }

    val channelName: String by lazy { createChannelName(this) }

    /**
     * Tag list data; titleAdapter is built over this same list, so refilling it in onViewCreated
     * changes what that adapter shows.
     */
    private val items: ArrayList<CategoryItem> = ArrayList()
    private val titleAdapter: CategoryAdapter by lazy { createTitleAdapter(this) }

    /**
     * Grid data in display order, one header followed by its entries per section; positions here
     * match grid positions, which the scroll listener and tag clicks rely on.
     */
    private val listItems: ArrayList<CategoryItem> = ArrayList()
    private val titleLayoutManager: LinearLayoutManager by lazy { createTitleLayoutManager(this) }
    private val listAdapter: CategoryAdapter by lazy { createListAdapter(this) }
    private val gridLayoutManager: GridLayoutManager by lazy { createGridLayoutManager(this) }

    /**
     * Must be set before the view is created; when null, both lists stay empty.
     */
    var collects: List<CategoryCollect>? = null

    private var contentScrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing first keeps a recreated view from appending the same sections a second time.
        items.clear()
        listItems.clear()
        collects?.forEach { collect ->
            val title = collect.title
            // Sections with an empty title or no categories get neither a tag nor a header.
            // Example: collect A with three lists and collect B with none give items [tag A] and
            // listItems [header A, entry, entry, entry].
            if(title.isEmpty() || collect.categoryList.isEmpty()) return@forEach
            // 1001: tag in the title list, 1002: section header, 1003: category entry
            val tagItem = CategoryItem(1001)
            tagItem.categoryTitle = collect.name
            tagItem.categoryChannel = channelName
            tagItem.categoryCollect = collect
            items.add(tagItem)

            val titleItem = CategoryItem(1002)
            titleItem.categoryTitle = collect.name
            titleItem.categoryChannel = channelName
            listItems.add(titleItem)

            collect.categoryList.forEach { list ->
                val listItem = CategoryItem(1003)
                listItem.categoryTitle = collect.name
                listItem.categoryChannel = channelName
                listItem.categoryType = collect.viewType ?: 2
                listItem.categoryList = list
                listItems.add(listItem)
            }
        }

        binding.titleList.layoutManager = titleLayoutManager
        binding.titleList.adapter = titleAdapter

        // Lets the shared pool keep up to 12 recycled views of view type 0.
        binding.contentList.recycledViewPool.setMaxRecycledViews(0, 12)

        val spanSizeLookup = CategorySpanSizeLookup(listAdapter)
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        binding.contentList.layoutManager = gridLayoutManager
        binding.contentList.adapter = listAdapter

        // The binding outlives the view, so a listener from an earlier onViewCreated is still
        // attached to the same RecyclerView; removing it first keeps only one active.
        contentScrollListener?.let { binding.contentList.removeOnScrollListener(it) }
        contentScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
                // Header and entries all carry the section name, so whichever row is first visible
                // selects that section's tag; position -1, when nothing is shown, falls out
                // through getOrNull.
                val visibleItem = listItems.getOrNull(firstVisibleItemPosition) ?: return
                titleAdapter.selectTitle(visibleItem.categoryTitle)
            }
        }
        binding.contentList.addOnScrollListener(contentScrollListener!!)
    }

    override fun onLazyLoad() {

    }

    private fun createGridLayoutManager(categoryChildFragment: CategoryChildFragment): GridLayoutManager {
        // Two spans per row; how many spans each item takes is left to CategorySpanSizeLookup.
        return GridLayoutManager(categoryChildFragment.activity, 2)
    }

    private fun createListAdapter(categoryChildFragment: CategoryChildFragment): CategoryAdapter {
        val adapter = CategoryAdapter(categoryChildFragment.listItems)
        adapter.setOnItemClickListener {
            handleListClick(categoryChildFragment, it)
        }
        return adapter
    }

    private fun createTitleLayoutManager(categoryChildFragment: CategoryChildFragment): LinearLayoutManager {
        return LinearLayoutManager(categoryChildFragment.activity, RecyclerView.VERTICAL, false)
    }

    private fun createTitleAdapter(categoryChildFragment: CategoryChildFragment): CategoryAdapter {
        val adapter = CategoryAdapter(categoryChildFragment.items)
        adapter.setOnItemClickListener {
            handleTitleClick(categoryChildFragment, it)
        }
        return adapter
    }

    private fun handleTitleClick(categoryChildFragment: CategoryChildFragment, item: CategoryItem) {
        categoryChildFragment.handleItemClick(item)
    }

    private fun handleListClick(categoryChildFragment: CategoryChildFragment, item: CategoryItem) {
        categoryChildFragment.handleItemClick(item)
    }

    private fun handleItemClick(item: CategoryItem) {
        // Section headers (1002) and any other type have no click action.
        when (item.itemType) {
            1001 -> {
                // scroll the content list to the matching section header
                val index = listItems.indexOfFirst {
                    it.itemType == 1002 && it.categoryTitle == item.categoryTitle
                }
                if (index in 0 until listItems.size) {
                    gridLayoutManager.scrollToPositionWithOffset(index, 0)
                }
            }

            1003 -> {
                // Entries without a category list are ignored.
                val categoryList = item.categoryList ?: return
                val channel = item.categoryChannel
                val title = item.categoryTitle

                CategoryFilterActivity.startActivity(requireContext(), channel, title, categoryList)
            }
        }
    }

    private fun createChannelName(categoryChildFragment: CategoryChildFragment): String {
        // Missing arguments and a missing key both fall back to the same fixed default channel
        // name.
        val bundle = categoryChildFragment.arguments ?: return "女生"
        return bundle.getString(channelNameKey) ?: "女生"
    }

    private fun createBinding(categoryChildFragment: CategoryChildFragment): FragmentCategoryChildBinding {
        return FragmentCategoryChildBinding.inflate(categoryChildFragment.layoutInflater)
    }
}

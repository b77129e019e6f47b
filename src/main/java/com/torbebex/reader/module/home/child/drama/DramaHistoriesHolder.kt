/*
 * Holds a horizontal row of dramas inside a parent list. initAdapter creates the DramaAdapter and
 * layout once and hides the section; setHistories then wraps each drama in a DramaItem, submits
 * the list and shows the section.
 */
package com.torbebex.reader.module.home.child.drama

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.talrovan.reader.databinding.HolderDramaHistoryBinding

class DramaHistoriesHolder(val context: Context, val viewBinding: HolderDramaHistoryBinding) : RecyclerView.ViewHolder(viewBinding.root) {
    private var dramaAdapter: DramaAdapter? = null

    /**
     * Set Drama Histories
     */
    fun setHistories(histories: ArrayList<out DJXDrama>) {
        val items = ArrayList<DramaItem>()
        for (item in histories) {
            val dramaItem = DramaItem()
            dramaItem.drama = item
            dramaItem.itemType = 130
            items.add(dramaItem)
        }
        // If initAdapter has not been called yet, the histories are dropped and the section keeps
        // its current visibility.
        if (dramaAdapter != null) {
            dramaAdapter?.submitList(items)
            viewBinding.historyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Init History Item Adapter
     */
    @SuppressLint("SetTextI18n")
    fun initAdapter(function: ((DJXDrama) -> Unit)?) {
        if (dramaAdapter == null) {
            dramaAdapter = DramaAdapter(context).also {
                it.setOnDramaClick(function)
            }
            // A zero change duration keeps items from cross-fading when a new list is submitted.
            viewBinding.historyRecyclerView.itemAnimator?.changeDuration = 0
            viewBinding.historyRecyclerView.adapter = dramaAdapter
            viewBinding.historyRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // Hidden on every call, including repeat calls, until setHistories supplies data.
        viewBinding.historyLayout.visibility = View.GONE
    }
}

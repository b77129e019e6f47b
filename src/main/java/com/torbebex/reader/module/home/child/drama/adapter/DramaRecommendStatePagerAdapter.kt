package com.torbebex.reader.module.home.child.drama.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torbebex.reader.module.home.child.drama.DramaHomeChildFragment

/**
 * One DramaHomeChildFragment per tab title. Position 0 is the fixed tab with every drama; the
 * others are SDK categories named by their title.
 */
class DramaRecommendStatePagerAdapter(fragment: Fragment, list: List<String>) : FragmentStateAdapter(fragment) {

    private val titles = ArrayList(list)

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<String>) {
        titles.clear()
        titles.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = titles.size

    override fun createFragment(position: Int): Fragment =
        DramaHomeChildFragment.newInstance(if (position == 0) null else titles[position])

    // Pages are keyed by title, so a changed list rebuilds only the pages whose title moved.
    override fun getItemId(position: Int) = "$position:${titles[position]}".hashCode().toLong()

    override fun containsItem(itemId: Long) = titles.indices.any { getItemId(it) == itemId }
}

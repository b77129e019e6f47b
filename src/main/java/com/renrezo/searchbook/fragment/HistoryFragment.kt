/*
 * Removes a history entry through the presenter, then refreshes the list.
 */
package com.renrezo.searchbook.fragment

class HistoryFragment : BaseHistoryFragment(){

    override fun removeHistoryItem(position: Int){
        presenter.removeHistory(position)
        adapter?.notifyDataSetChanged()
    }
}

package com.renrezo.searchbook.view

interface IHistoryView : IBaseView {
    /**
     * historyList 是 presenter 持有的列表，删除记录后刷新适配器即可
     */
    fun showHistory(historyList: ArrayList<String>)

    fun onLoadFinished()
}

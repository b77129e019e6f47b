/*
 * Gives a two-span grid the width of each row: only a 1003 row of categoryType 2 takes one span,
 * so two such rows fit on a line.
 */
package com.torbebex.reader.adapter.category

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 两列网格：categoryType 为 2 的分类各占一列，其余（分组标题等）占满一行
 */
class CategorySpanSizeLookup(private val adapter: CategoryAdapter) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val item = adapter.getItem(position)
        return if (item.itemType == 1003 && item.categoryType == 2) 1 else 2
    }
}

/*
 * Gives each shelf position a column span by asking the adapter for its view type at that
 * position.
 */
package com.torbebex.reader.adapter.bookshelf

import androidx.recyclerview.widget.GridLayoutManager
import com.renrezo.bookshelf.BookshelfAdapter

/**
 * 6 列网格：宫格书籍占 2 列（一行 3 本），列表书籍和标题占满一行
 */
class ShelfSpanSizeLookup(private val adapter: BookshelfAdapter) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return when (adapter.getItemViewType(position)) {
            // The 2 and 6 assume a 6-span manager: three grid or guess items fill a row, and any
            // other type takes all 6.
            BookshelfAdapter.TYPE_GRID, BookshelfAdapter.TYPE_GUESS -> 2
            else -> 6
        }
    }
}

package com.torbebex.reader.adapter.bookshelf

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * 书架的网格布局，列表样式时每项占满一行（见 ShelfSpanSizeLookup）
 */
class ShelfGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)

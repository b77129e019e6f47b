/*
 * Models the book city rows as a sealed class whose entries each carry the channel code they came
 * from, and flattens server cards into those rows.
 */
package com.calmeno.novel.ui.home.bookCity.adapter

import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.model.BookList

/**
 * 书城列表的一行。source 为频道码，用于曝光和打开书籍时的来源
 */
sealed class BookCityFlatItem(private val source: String) {

    fun source() = source

    /** 顶部筛选栏，占满一行 */
    class FilterItem(source: String) : BookCityFlatItem(source)

    /** 卡片，占满一行：view_type 1 横排全部书，其余只展示第一本 */
    class CardItem(private val card: BookCityListItem, source: String) : BookCityFlatItem(source) {
        fun card() = card
    }

    /** 双列瀑布流中的一本书 */
    class BookItem(private val book: BookList, source: String) : BookCityFlatItem(source) {
        fun book() = book
    }
}

/**
 * 筛选栏在前；每张卡片一行，非横排卡片第一本之后的书拆成单本条目
 */
fun toFlatItems(items: List<BookCityListItem>, source: String): List<BookCityFlatItem> {
    val flatItems = mutableListOf<BookCityFlatItem>(BookCityFlatItem.FilterItem(source))
    for (card in items) {
        flatItems += BookCityFlatItem.CardItem(card, source)
        // Cards with view_type 1 show all their books in the card row; for other cards the card
        // shows the first book and the rest become separate rows. Cards A (type 1, 3 books) and B
        // (type 2, 3 books) give: filter, A, B, then B's second and third books.
        if (card.view_type != 1) {
            card.books.orEmpty().drop(1).mapTo(flatItems) { BookCityFlatItem.BookItem(it, source) }
        }
    }
    return flatItems
}

package com.mitabex.basic.model

/**
 * One card of the book city feed; view_type tells its layout (1 is a horizontal list, 5 a task
 * card).
 */
class BookCityListItem {
    val view_type: Int = 0
    val title: String? = null
    val books: List<BookList>? = null
}

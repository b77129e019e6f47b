package com.torbebex.basic.bean.reader

/**
 * A place in a book: the chapter (group, 0-based), the page in it (index), the chapter's page
 * count and the character offset.
 */
data class Position(
    val id: String,
    var group: Int = 0,
    var index: Int = 0,
    var groupChildCount: Int = 1,
    var offset: Int = 0,
)

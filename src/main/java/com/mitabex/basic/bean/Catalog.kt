package com.mitabex.basic.bean

import com.torbebex.basic.bean.Chapter

/**
 * A book's table of contents.
 */
class Catalog {
    var bookId: String = ""
    var catalogId: String = ""
    var chapters: ArrayList<Chapter>? = null
    var chapterCount: Int = 0
}

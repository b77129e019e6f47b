package com.mitabex.basic.model

/**
 * A book in a server list; the properties carry the JSON key names.
 */
class BookList {
    val book_id: String? = null
    val toc_id: String? = null
    val author: String? = null
    val book_name: String? = null
    val intro: String? = null
    val cover: String? = null
    val major_cate: String? = null
    val minor_cate: String? = null
    val is_serial: Boolean? = null
    val word_count: Int? = null
    val read_num: Long? = null
    val book_score: Float? = null
    var reqId: String? = null
}

/*
 * All fields are nullable vals that default to null, so callers must null-check each one. The
 * rating score sits in the nested Rating, which may itself be null.
 */
package com.mitabex.basic.bean

/**
 * A book as the content service describes it.
 */
class ZhuiShuBook {
    val id: String? = null
    val tocId: String? = null
    val author: String? = null
    val title: String? = null
    val aliases: String? = null
    val longIntro: String? = null
    val majorCate: String? = null
    val minorCate: String? = null
    val cover: String? = null
    val isSerial: Boolean? = null
    val wordCount: Int? = null
    val chaptersCount: Int? = null
    val latelyFollower: Int? = null
    val reviewCount: Int? = null
    val rating: Rating? = null
    val tags: List<String>? = null

    class Rating {
        val score: Double? = null
    }
}

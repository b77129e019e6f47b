/*
 * One chapter's id, title and link, each null by default.
 */
package com.mitabex.basic.bean

class ZhuiShuChapter {
    val id: String? = null
    val title: String? = null
    val link: String? = null
}

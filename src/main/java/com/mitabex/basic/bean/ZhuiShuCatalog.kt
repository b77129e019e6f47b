/*
 * Chapter list and count; the list and each entry may be null.
 */
package com.mitabex.basic.bean

class ZhuiShuCatalog {
    val chapters: List<ZhuiShuChapter?>? = null
    val chaptersCount: Int? = null
}

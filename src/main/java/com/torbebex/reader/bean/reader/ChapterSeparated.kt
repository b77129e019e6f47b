/*
 * Pairs a chapter with the list of pages its content was split into.
 */
package com.torbebex.reader.bean.reader

import com.torbebex.basic.bean.Chapter

import java.util.ArrayList

data class ChapterSeparated(

        // 章节内容
        var chapter: Chapter,
        // 分页内容
        var pagerList: ArrayList<ChapterPager>)

/*
 * Pairs a chapter with its list of ListenerPeriod entries.
 */
package com.torbebex.reader.bean.reader

import com.torbebex.basic.bean.Chapter

import java.util.ArrayList

data class ListenerSeparated(
        var chapter: Chapter,
        // 段落内容
        var periodList: ArrayList<ListenerPeriod>)

/*
 * Holds three groups of recommendation filter options (completion status, minimum word count,
 * reader group), each a list of RecommendFilterOption with built-in defaults. selectedIds reads
 * the first option whose isSelect equals 1 in each group and returns its id as a string.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can use
 * it, and any group missing from the JSON keeps its built-in list. In selectedIds, a group with no
 * selected option yields "". For example, if only the fifth word-count option is selected, the
 * middle value is "5".
 */
class RecommendFilters(
        @SerializedName("update_status") val updateStatus: MutableList<RecommendFilterOption> = mutableListOf(
                RecommendFilterOption("完结", 1, 1), RecommendFilterOption("连载中", 2)
        ),
        /** 只展示10,30,50,100,200,500万 */
        @SerializedName("word_count_pref") val wordCountPref: MutableList<RecommendFilterOption> = mutableListOf(
                RecommendFilterOption("10 万字以上", 1)
                , RecommendFilterOption("30 万字以上", 2)
                , RecommendFilterOption("50 万字以上", 3)
                , RecommendFilterOption("100 万字以上", 4)
                , RecommendFilterOption("200 万字以上", 5, 1)
                , RecommendFilterOption("500 万字以上", 6)
        ),
        @SerializedName("gender_pref") val genderPref: MutableList<RecommendFilterOption> = mutableListOf(
                RecommendFilterOption("男生", 1, 1), RecommendFilterOption("女生", 2), RecommendFilterOption("出版", 3)
        )
) {
        // 各分组中选中项的 id，没有选中项时为 ""
        fun selectedIds() = Triple(
                updateStatus.firstOrNull { it.isSelect == 1 }?.id?.toString() ?: "",
                wordCountPref.firstOrNull { it.isSelect == 1 }?.id?.toString() ?: "",
                genderPref.firstOrNull { it.isSelect == 1 }?.id?.toString() ?: ""
        )
}

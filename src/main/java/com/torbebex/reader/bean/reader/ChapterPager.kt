/*
 * Holds one page of a chapter: its text lines, title lines, start offset and layout totals, plus
 * what is needed for ad or reward pages. The mediaMarker string sets which special page kind the
 * page is. Equality looks only at offset and sequence.
 */
package com.torbebex.reader.bean.reader

import com.mitabex.basic.model.DoubleRewardBean

import java.util.ArrayList

data class ChapterPager(

        // 行状态集合
        var pagerLineList: ArrayList<ChapterPagerLine>,

        // 该页开始索引
        var offset: Int,

        // 本章内容描述
        var titleLineList: ArrayList<ChapterPagerLine>) {
    // 双倍书币相关信息
    var doubleReward: DoubleRewardBean? = null
    // 是否是本章的结束页
    var lastPage: Boolean = false
    // 本页面控件结束合计高度
    var height: Float = 0.toFloat()
    // 本页所有内容的长度
    var contentLength: Int = 0
    // 点读位置
    var mediaPosition: String = ""
    // 广告位置
    var mediaMarker: String = ""
    // 广告中控件
    var widgets: ArrayList<ChapterWidget> = ArrayList()
    // 顺序
    var sequence: Int = 0
    // 章节名
    var chapterName: String? = null
    // 点读条位置
    var position: Int = 0

    /**
     * True when the page carries a double reward or matches one of the four known media markers; a
     * plain text page has a null doubleReward and a marker that matches none of them.
     */
    fun hasSpecialType(): Boolean = (hasDoubleReward() || isChapterInner() || isChapterBetween() || isChapterInnerSplash() || isChapterInnerVideo())

    /**
     * Each marker check is an exact string match, so an empty marker or any other value gives
     * false for all four.
     */
    fun isChapterInner() = mediaMarker.isNotEmpty() && mediaMarker == "Chapter_Inner"

    fun isChapterInnerSplash() = mediaMarker.isNotEmpty() && mediaMarker == "Chapter_Inner_Splash"

    fun isChapterInnerVideo() = mediaMarker.isNotEmpty() && mediaMarker == "Chapter_Inner_Video"

    fun isChapterBetween() = mediaMarker.isNotEmpty() && mediaMarker == "Chapter_Between"

    /**
     * Both this check and the one below look for a prefix on the first line's content, not at a
     * field; an empty line list makes both false.
     */
    fun isBookDetailPager(): Boolean = pagerLineList.isNotEmpty() && pagerLineList[0].content.startsWith("BookDetailPage")
    fun isCoverPager(): Boolean = pagerLineList.isNotEmpty() && pagerLineList[0].content.startsWith("BookCoverPage")

    fun hasDoubleReward(): Boolean = doubleReward != null

    /**
     * Two pages are equal when offset and sequence match, however much their lines, markers or
     * height differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as ChapterPager
        if (offset != other.offset) return false
        if (sequence != other.sequence) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal pages hash alike; for example offset 10 and
        // sequence 2 give 31*10+2 = 312.
        return 31 * offset + sequence
    }

    /**
     * doubleReward and widgets are left out of the text; the three flags at the end are worked out
     * anew on each call.
     */
    override fun toString(): String {
        return "ChapterPager(" +
                "pagerLineList=$pagerLineList, " +
                "offset=$offset, " +
                "titleLineList=$titleLineList, " +
                "height=$height, " +
                "lastPage=$lastPage, " +
                "contentLength=$contentLength, " +
                "mediaPosition='$mediaPosition', " +
                "mediaMarker='$mediaMarker', " +
                "sequence=$sequence, " +
                "chapterName=$chapterName, " +
                "position=$position, " +
                "isCoverPager=${isCoverPager()}, " +
                "isDetailPager=${isBookDetailPager()}, " +
                "isMediaPager=${isChapterInner()}" +
                ")"
    }
}

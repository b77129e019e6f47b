package com.torbebex.reader.reader

import com.torbebex.reader.bean.reader.ChapterPager
import com.torbebex.reader.bean.reader.ChapterPagerLine
import com.torbebex.reader.bean.reader.ChapterSeparated
import com.torbebex.reader.reader.helper.ReaderMediaInsertHelper
import com.torbebex.basic.bean.reader.Position
import java.util.TreeMap
import kotlin.math.abs

object ReaderDataManager {

    val cache = ChapterSeparatedCache(5)

    fun getCurrentPagerLines(): List<ChapterPagerLine>? {
        // The cache is looked up by group + 1 here, while buildPosition looks it up by the
        // chapter's sequence.
        val separated = cache.getChapter(ReaderStatus.position.group + 1)
        if (separated != null) {
            val pos = ReaderStatus.position
            if (pos.index < separated.pagerList.size) {
                return separated.pagerList[pos.index].pagerLineList
            }
        }
        return null
    }

    /** @param bookId ID of book (bookId) */
    /** @param group 选中的章节 */
    /** @param offset 章节中的位置 */
    fun buildPosition(bookId: String, group: Int, offset: Int): Position {
        // An out-of-range group becomes -1. -1 also passes the check but skips the lookup, so only
        // the defaults are returned.
        val safeGroup = if (isValidChapterIndex(group)) group else -1
        val createPosition = Position(bookId, safeGroup, 0, 1)
        if (safeGroup >= 0) {
            val separated = cache.getChapter(ReaderStatus.chapters[safeGroup].sequence)
            // Without a cached, paginated chapter, the position keeps its constructor defaults and
            // the offset is dropped.
            if (separated != null && separated.pagerList != null) {
                val pagerList = separated.pagerList
                createPosition.groupChildCount = pagerList.size
                // This is -1 only for a negative offset.
                createPosition.index = findPagerIndex(offset, pagerList)
                createPosition.offset = offset
            }
        }
        return createPosition
    }

    /** @param offset 偏移位置 */
    /** @param pagerList 章节内容分割后的单页数据集合 */
    /** @return 当前偏移位置所在的索引位置 */
    fun findPagerIndex(offset: Int, pagerList: ArrayList<ChapterPager>): Int {
        // Walks backwards and returns the last page whose offset is at or below offset. With
        // starts [0, 500, 1000], offset 700 gives 1, offset 500 gives 1, and offset 0 gives 0.
        val listIterator = pagerList.listIterator(pagerList.size)
        while (listIterator.hasPrevious()) {
            if (offset >= listIterator.previous().offset) {
                return listIterator.nextIndex()
            }
        }
        return -1
    }

    fun isValidChapterIndex(index: Int): Boolean {
        return index >= -1 && index < ReaderStatus.chapters.size
    }

    class ChapterSeparatedCache(val maxSize: Int) {
        val entries = TreeMap<Int, ChapterSeparated>()

        fun putChapter(sequence: Int, separated: ChapterSeparated) {
            // When full, one entry is always evicted, even if sequence is already present. The
            // smallest key goes if it is below sequence, otherwise the largest. With keys 1..5,
            // inserting 6 drops 1 and inserting 0 drops 5.
            if (entries.size >= maxSize) {
                val firstKey = entries.firstKey()
                if (firstKey < sequence) {
                    entries.remove(firstKey)
                } else {
                    val last = entries.lastKey()
                    entries.remove(last)
                }
            }
            entries[sequence] = separated
        }

        /**
         * Keeps only keys within 1 of i; i = 4 keeps 3, 4 and 5. Keys are collected first because
         * removing during keySet iteration throws ConcurrentModificationException.
         */
        fun evictDistant(i: Int) {
            val distantKeys = ArrayList<Int>()
            for (j in entries.keys) {
                if (abs(i - j) > 1) {
                    distantKeys.add(j)
                }
            }
            for (key in distantKeys) {
                entries.remove(key)
            }
        }

        fun getChapter(sequence: Int): ChapterSeparated? {
            return entries[sequence]
        }

        fun clear() {
            entries.clear()
        }
    }

    @Synchronized
    fun clearCache() {
        cache.clear()
        ReaderMediaInsertHelper.clear()
    }
}

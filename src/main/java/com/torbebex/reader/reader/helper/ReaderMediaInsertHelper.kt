package com.torbebex.reader.reader.helper

import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.bean.reader.ChapterPager

/**
 * Media slots already placed in the cached chapters, keyed by chapter sequence; dropped with the
 * page cache.
 */
object ReaderMediaInsertHelper {

    private val insertedMarkers = HashMap<Int, ArrayList<String>>()

    /**
     * Places ad pages (Chapter_Inner, at the reader's feed position) in a chapter's pages by the
     * first of reader_inner_media_rules that covers its sequence; never after the last page. An ad
     * page starts where the page after it starts, so a saved place opens on text.
     */
    fun insert(sequence: Int, pagers: ArrayList<ChapterPager>) {
        val config = ModuleMediaConfigHelper.config
        val rule = config.readerInnerMediaRules.firstOrNull { sequence >= it.startSequence && (it.endSequence <= 0 || sequence <= it.endSequence) }
        if (rule == null || rule.pageInterval <= 0 || config.readerListFlowPositionId.isEmpty()) return
        val markers = ArrayList<String>().also { insertedMarkers[sequence] = it }
        var index = rule.pageInterval
        while (index < pagers.size) {
            val next = pagers[index]
            pagers.add(index, ChapterPager(ArrayList(), next.offset, ArrayList()).apply {
                this.sequence = sequence
                chapterName = next.chapterName
                mediaMarker = "Chapter_Inner"
                mediaPosition = config.readerListFlowPositionId
            })
            markers.add("Chapter_Inner-$index")
            index += rule.pageInterval + 1
        }
    }

    fun clear() {
        insertedMarkers.clear()
    }
}

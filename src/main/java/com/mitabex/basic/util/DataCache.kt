package com.mitabex.basic.util

import com.torbebex.basic.bean.Chapter
import com.renrezo.base.cache.chapterCacheFile

object DataCache {
    /**
     * The text written by writeChapterCache, or null when the chapter was never cached.
     */
    fun readCache(chapter: Chapter): String? {
        val file = chapterCacheFile(chapter)
        return if (file.exists()) file.readText() else null
    }
}

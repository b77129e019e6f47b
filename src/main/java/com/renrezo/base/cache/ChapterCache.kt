package com.renrezo.base.cache

import com.mitabex.basic.util.ReplaceConstants
import com.torbebex.basic.bean.Chapter
import java.io.File

/**
 * One text file per chapter: files/chapter/<bookId>/<chapterId>. DataCache.readCache reads the same
 * file.
 */
fun chapterCacheFile(chapter: Chapter): File =
    File(ReplaceConstants.instance().basePath + chapter.bookId, chapter.chapterId)

/**
 * Writes the chapter's text, replacing an earlier copy; false when the file can't be written.
 */
fun writeChapterCache(content: String, chapter: Chapter): Boolean {
    return try {
        val file = chapterCacheFile(chapter)
        file.parentFile?.mkdirs()
        file.writeText(content)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun isChapterCached(chapter: Chapter): Boolean = chapterCacheFile(chapter).exists()

fun Chapter.isCached(): Boolean = isChapterCached(this)

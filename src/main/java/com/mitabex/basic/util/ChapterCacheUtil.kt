/*
 * Gives null for a null chapter; otherwise returns the string that DataCache.readCache gives for
 * it.
 */
package com.mitabex.basic.util

import com.torbebex.basic.bean.Chapter

class ChapterCacheUtil {

    companion object {
        fun cacheKey(chapter: Chapter?): String? {
            if (chapter == null) {
                return null
            }
            return DataCache.readCache(chapter)
        }
    }

}

/*
 * Deletes cached files for the app. A missing external cache directory is skipped, and so is any
 * directory whose listing returns null.
 */
package net.ralterio.kit.utils.cache

import com.torbebex.basic.BasicApplication

object UIHelper {
    /**
     * 清除应用缓存：内部与外部缓存目录下的全部内容（目录本身保留）
     */
    fun clearAppCache() {
        val context = BasicApplication.application
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}

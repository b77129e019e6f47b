/*
 * Supplies one chapter's text for a locally imported book as a Flowable that emits that chapter
 * once and completes. loadChapter fills the text before the Flowable exists: from the disk cache
 * when it holds a non-empty value other than "null", otherwise from the file bytes through
 * LocalDivideHelper, which it then writes back through saveChapter. A failed cache write therefore
 * throws from loadChapter itself and never reaches subscribers.
 */
package com.dy.reader.repository.localImport

import android.text.TextUtils
import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.mitabex.basic.net.exception.WriteFileFailException
import com.mitabex.basic.util.ChapterCacheUtil
import com.renrezo.base.cache.writeChapterCache
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

class LocalReaderRepositoryFactory private constructor() {

    companion object {
        fun newInstance(): LocalReaderRepositoryFactory = LocalReaderRepositoryFactory()

        private fun emitCachedChapter(chapter: Chapter, it: FlowableEmitter<Chapter>) {
            it.onNext(chapter)
            it.onComplete()
        }

        private fun emitLoadedChapter(chapter: Chapter, it: FlowableEmitter<Chapter>) {
            it.onNext(chapter)
            it.onComplete()
        }
    }

    /**
     * 章节缓存
     */
    private fun saveChapter(chapter: Chapter?) {
        // Skipped when the chapter is null or the book is not in the local repository.
        if (chapter != null
                && LocalRequestRepository.getInstance().getBook(chapter.bookId) != null) {
            val content = chapter.content
            // Empty text is stored as the literal "null", which loadChapter treats as a cache
            // miss.
            val saveContent = if (content.isNullOrEmpty()) "null" else content
            if (!writeChapterCache(saveContent, chapter)) {
                throw WriteFileFailException()
            }
        }
    }

    fun loadChapter(chapter: Chapter, filePath: String?): Flowable<Chapter> {
        /**
         * 硬盘缓存
         */
        val chapterCacheBytes = ChapterCacheUtil.cacheKey(chapter)
        // The value returned by ChapterCacheUtil.cacheKey is used directly as the chapter text.
        if (chapterCacheBytes != null && chapterCacheBytes.isNotEmpty() && chapterCacheBytes != "null") {
            chapter.content = chapterCacheBytes
            return Flowable.create<Chapter>({
                emitCachedChapter(chapter, it)

            }, BackpressureStrategy.BUFFER)
        } else {
            val str = LocalDivideHelper.readChapterContent(chapter, filePath)
            chapter.content = str
            // A read that yields nothing is replaced with 暂无内容, so saveChapter always gets
            // non-empty text from here.
            if (chapter.content == "null" || TextUtils.isEmpty(chapter.content)) {
                chapter.content = "暂无内容"
            }
            /**
             * 更新本地缓存信息
             */
            saveChapter(chapter)

            return Flowable.create<Chapter>({
                emitLoadedChapter(chapter, it)
            }, BackpressureStrategy.BUFFER)
        }
    }
}

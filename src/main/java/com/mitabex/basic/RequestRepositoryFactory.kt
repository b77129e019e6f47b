/*
 * Acts as a process-wide singleton that forwards book, chapter and history calls to the local
 * repository singleton and returns its results unchanged. fetchAutoComplete never makes a request
 * and reports an error to its subscriber on every call.
 */
package com.mitabex.basic

import android.annotation.SuppressLint
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.History
import com.mitabex.basic.bean.SearchAutoCompleteBeanYouHua
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.mitabex.basic.net.RequestSubscriber

@SuppressLint("CheckResult")
class RequestRepositoryFactory {

    /**
     * The local repository is fetched once, when the object is built, and kept for the whole life
     * of this singleton.
     */
    private val localRepository = LocalRequestRepository.getInstance()

    fun insertHistory(history: History): Boolean {
        return localRepository.insertHistory(history)
    }

    /**
     * Returns the local chapter count for the book, not a status code.
     */
    fun getBookStatus(book_id: String): Int {
        return localRepository.getChapterCount(book_id)
    }

    fun findBook(book_id: String): Book? {
        return localRepository.findBook(book_id)
    }

    /**
     * Returns the count of history records, not a timestamp.
     */
    fun getLastSyncTime(): Long {
        return localRepository.getHistoryCount()
    }

    fun insertBook(book: Book): Long {
        return localRepository.insertBook(book)
    }

    /**
     * Only the history records are cleared; books remain.
     */
    fun clearCache() {
        localRepository.clearHistory()
    }

    fun getBookById(book_id: String): Book? {
        return localRepository.getBook(book_id)
    }

    fun findBookByPath(path: String): Book? {
        return localRepository.getBookByFilePath(path)
    }

    fun fetchAutoComplete(word: String, requestSubscriber: RequestSubscriber<SearchAutoCompleteBeanYouHua>) {
        // onError is called synchronously with a fixed message, and onNext is never called. The
        // word is ignored.
        requestSubscriber.onError(Throwable("获取自动补全异常！"))
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: RequestRepositoryFactory? = null

        fun getInstance(): RequestRepositoryFactory {
            if (instance == null) {
                synchronized(RequestRepositoryFactory::class.java) {
                    if (instance == null) {
                        instance = RequestRepositoryFactory()
                    }
                }
            }
            // instance is non-null by this point, and nothing resets it.
            return instance!!
        }
    }
}

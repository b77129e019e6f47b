/*
 * Picks which screen should open a book and starts it: the listening screen when playback is
 * already running for that same book, otherwise the reader. The book passed to the reader comes
 * from the local repository when a stored copy exists, then from browse history when that history
 * records a position, and last from the caller's own object. BookDetail entries are turned into a
 * Book with transform(), and most paths report the open to ReportManager after starting the
 * activity.
 */
package com.torbebex.reader.helper

import android.app.Activity
import android.content.Intent
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.manager.listener.ListenerManager
import com.torbebex.reader.manager.report.ReportManager
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.ext.toBookFromHistory

object BookRouterHelper {

    /**
     * Returns without opening anything when the book has an empty id; unlike the other entry
     * points, this method never reports the open.
     */
    fun openBook(activity: Activity, book: Book, fromPage: String = "cover", fromModule: String = "start_reading") {
        if (book.bookId.isEmpty()) return
        // The running listener is checked first, so tapping the book that is playing returns to
        // playback instead of opening a second session for it.
        if (ListenerManager.isListening() && ListenerManager.getCurrentBook().bookId == book.bookId) {
            ListenerActivity.startActivity(activity, book)
        } else {
            val localBook = LocalDataRepository.getBook(book.bookId)
            if (localBook != null) {
                ReaderActivity.start(activity, localBook, from_page = fromPage, from_module = fromModule)
            } else {
                val browseHistory = LocalDataRepository.getHistory(book.bookId)
                // Because && binds tighter than ||, the passed book is used when there is no
                // history, or when sequence is -1 or below and offset is 0 or below; for example,
                // sequence -1 with offset 0 opens the passed book, while sequence -1 with offset
                // 120 resumes from history.
                if (browseHistory == null || browseHistory.sequence <= -1 && browseHistory.offset <= 0) {
                    ReaderActivity.start(activity, book, from_page = fromPage, from_module = fromModule)
                } else {
                    // History records how the last session was run; a "listen" value resumes in
                    // the listening screen, and any other value resumes in the reader.
                    if (browseHistory.browseType == "listen") {
                        ListenerActivity.startActivity(activity, browseHistory.toBookFromHistory())
                    } else {
                        ReaderActivity.start(activity, browseHistory.toBookFromHistory(), from_page = fromPage, from_module = fromModule)
                    }
                }
            }
        }
    }

    fun openBookDetail(activity: Activity, bookDetail: BookDetail, fromPage: String = "cover", fromModule: String = "start_reading") {
        if (ListenerManager.isListening() && ListenerManager.getCurrentBook().bookId == bookDetail.bookId) {
            ListenerActivity.startActivity(activity, bookDetail.transform())
        } else {
            val localBook = LocalDataRepository.getBook(bookDetail.bookId)
            if (localBook != null) {
                ReaderActivity.start(activity, localBook, from_page = fromPage, from_module = fromModule)
            } else {
                val browseHistory = LocalDataRepository.getHistory(bookDetail.bookId)
                if (browseHistory == null || browseHistory.sequence <= -1 && browseHistory.offset <= 0) {
                    ReaderActivity.start(activity, bookDetail.transform(), from_page = fromPage, from_module = fromModule)
                } else {
                    if (browseHistory.browseType == "listen") {
                        ListenerActivity.startActivity(activity, browseHistory.toBookFromHistory())
                    } else {
                        ReaderActivity.start(activity, browseHistory.toBookFromHistory(), from_page = fromPage, from_module = fromModule)
                    }
                }
            }
        }
        // This runs after whichever branch was taken, so every call counts one open.
        ReportManager.reportBookOpen(bookDetail.bookId)
    }

    /**
     * Builds the reader intent directly and skips the listener and history checks, so the chosen
     * chapter wins over any saved position.
     */
    fun openChapter(activity: Activity, bookDetail: BookDetail, chapter: Chapter, fromPage: String = "cover", fromModule: String = "chapter_list") {
        val localBook = LocalDataRepository.getBook(bookDetail.bookId)
        if (localBook != null) {
            val intent = Intent(activity, ReaderActivity::class.java).apply {
                putExtra("book", localBook)
                putExtra("offset", 0)
                // The chapter's sequence is shifted down by one, so a chapter with sequence 3 is
                // passed as 2.
                putExtra("sequence", chapter.sequence - 1)
                putExtra("from_page", fromPage)
                putExtra("from_module", fromModule)
            }
            activity.startActivity(intent)
        } else {
            val book = bookDetail.transform()
            val intent = Intent(activity, ReaderActivity::class.java).apply {
                putExtra("book", book)
                putExtra("offset", 0)
                putExtra("sequence", chapter.sequence - 1)
                putExtra("from_page", fromPage)
                putExtra("from_module", fromModule)
            }
            activity.startActivity(intent)
            // Only this branch reports the open; opening a locally stored copy through a chapter
            // is not reported here.
            ReportManager.reportBookOpen(bookDetail.bookId)
        }
    }

    /**
     * Shelf books go straight to the reader without a repository or history lookup, tagged with
     * book_shelf as both page and module.
     */
    fun openFromShelf(activity: Activity, book: Book) {
        if (ListenerManager.isListening() && ListenerManager.getCurrentBook().bookId == book.bookId) {
            ListenerActivity.startActivity(activity, book)
        } else {
            if (book.sequence <= -1 && book.offset <= 0) {
                ReaderActivity.start(activity, book, from_page = "book_shelf", from_module = "book_shelf")
            } else {
                ReaderActivity.start(activity, book, from_page = "book_shelf", from_module = "book_shelf")
            }
        }
        ReportManager.reportBookOpen(book.bookId)
    }

}

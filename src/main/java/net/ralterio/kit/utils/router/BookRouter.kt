/*
 * Tracks and then opens a book picked from a list. The expose channel is looked up once by book id
 * and goes into both the click and the open events, then BookRouterHelper opens the book.
 */
package net.ralterio.kit.utils.router

import android.app.Activity
import com.torbebex.basic.bean.Book
import com.torbebex.reader.helper.BookRouterHelper
import net.ralterio.kit.app.core.BookExposeHelper
import net.ralterio.kit.app.core.SensorsUtils

object BookRouter {
    /**
     * 从列表打开书籍：记录点击与打开（position 从 1 开始），再由 BookRouterHelper 打开
     */
    fun openBook(activity: Activity, book: Book, chapterId: String, fromPage: String, content: String, position: Int, reqId: String) {
        val exposeChannel = BookExposeHelper.getExposeData(book.bookId)
        // Only the click event carries the list position, as its decimal string (3 becomes "3");
        // chapterId goes only to the open event.
        SensorsUtils.trackBookClick(book.bookId, position.toString(), fromPage, content, reqId, exposeChannel)
        SensorsUtils.trackBookOpen(book.bookId, chapterId, fromPage, content, reqId, exposeChannel)
        BookRouterHelper.openBook(activity, book, fromPage, content)
    }
}

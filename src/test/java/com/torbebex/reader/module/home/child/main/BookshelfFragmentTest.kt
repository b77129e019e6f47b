/*
 * Drives the bookshelf tab of HomeActivity end to end under Robolectric. Books and histories are
 * written straight into LocalDataRepository, then the screen is started or reloaded. The shelf's
 * RecyclerView rows, header, popups and dialogs are then clicked and read back. Every test relies
 * on the base class having cleared the database and set the list layout first. After each action
 * it calls layout(), so that rows and debounced clicks are current before they are read.
 */
package com.torbebex.reader.module.home.child.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import com.mitabex.basic.db.repository.LocalDataRepository
import com.renrezo.searchbook.activity.SearchBookActivity
import com.talrovan.reader.R
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.History
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.adapter.bookshelf.BookGridHolder
import com.torbebex.reader.adapter.bookshelf.BookListHolder
import com.torbebex.reader.module.history.book.BookHistoryActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.reader.helper.BookContentHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BookshelfFragmentTest : HomeScreenTest() {
    /**
     * Root view of the bookshelf fragment; requireView() throws if start() has not yet created it.
     */
    private val shelf get() = main.bookshelfFragment.requireView()
    /**
     * Book rows in adapter order. Rows at or past the database book count hold other items and are
     * dropped. This only works while every book row is attached, because rows() reads attached
     * children only.
     */
    private fun shelfBooks() = rows(shelf).filter { it is BookListHolder || it is BookGridHolder }.filter { it.bindingAdapterPosition < LocalDataRepository.getBooks()!!.size }
    private fun names() = shelfBooks().map { text(it.itemView, R.id.name) }
    private fun emptyShown() = shelf.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE

    @Test
    fun shelfListsTheDatabaseBooksInTheLayoutSetOrShowsItIsEmpty() {
        // On a fresh, empty database the empty view is visible straight after start.
        start()
        assertTrue(emptyShown())
        LocalDataRepository.addBook(book("a", 1))
        LocalDataRepository.addBook(book("b", 2))
        // Books written after start appear only once the shelf is reloaded. b has the larger
        // readTime (2 against 1) and is listed first.
        main.reloadBookshelf()
        layout()
        assertFalse(emptyShown())
        assertEquals(listOf("书b", "书a"), names())
        assertTrue(shelfBooks().all { it is BookListHolder })
        // Layout type 1, set by the base class, gives list holders. Type 0 switches the same books
        // to grid holders after another reload.
        CommonParamsUtil.layoutType = 0
        main.reloadBookshelf()
        layout()
        assertEquals(listOf("书b", "书a"), names())
        assertTrue(shelfBooks().all { it is BookGridHolder })
    }

    @Test
    fun editModeDeletesTheSelectedBooksAfterTheConfirmDialog() {
        // readTime follows the index, so the shelf order is c, b, a and the first row is c.
        listOf("a", "b", "c").forEachIndexed { i, id -> LocalDataRepository.addBook(book(id, i.toLong())) }
        LocalDataRepository.addHistory(History().apply { bookId = "a"; browseType = "read"; browseTime = 1 })
        start()
        // A long press enters edit mode. The following plain click selects the row instead of
        // opening the book, as the null started activity shows.
        shelfBooks()[0].itemView.performLongClick()
        layout()
        shelfBooks()[0].itemView.performClick()
        assertEquals("已选择1本", text(header(R.id.header_edit), R.id.selected_count))
        assertNull(shadowOf(home).nextStartedActivity)
        // Delete in the edit popup only opens a confirm dialog. The dialog's own delete button
        // removes c and returns the header to normal mode.
        popup().findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete).performClick()
        layout()
        assertEquals(listOf("书b", "书a"), names())
        assertEquals(setOf("a", "b"), LocalDataRepository.getBooks()!!.map { it.bookId }.toSet())
        assertEquals(View.VISIBLE, header(R.id.header_normal).visibility)

        // Second round: select all takes both remaining books. Ticking check_notify before
        // confirming also removes the history row stored for a.
        shelfBooks()[0].itemView.performLongClick()
        layout()
        popup().findViewById<CheckBox>(R.id.select_all).performClick()
        assertEquals("已选择2本", text(header(R.id.header_edit), R.id.selected_count))
        popup().findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<CheckBox>(R.id.check_notify).isChecked = true }.findViewById<View>(R.id.delete).performClick()
        layout()
        assertTrue(LocalDataRepository.getBooks()!!.isEmpty())
        assertNull(LocalDataRepository.getHistory("a"))
        assertTrue(names().isEmpty() && emptyShown())
    }

    @Test
    fun cancellingTheDeleteDialogKeepsTheBooksAndLeavesEditMode() {
        LocalDataRepository.addBook(book("a"))
        start()
        shelfBooks()[0].itemView.performLongClick()
        layout()
        shelfBooks()[0].itemView.performClick()
        popup().findViewById<View>(R.id.delete).performClick()
        // Cancel in the confirm dialog keeps the book but still leaves edit mode, hiding each
        // row's check box.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel).performClick()
        layout()
        assertEquals(listOf("书a"), names())
        assertFalse(main.hasSelection())
        assertEquals(View.GONE, shelfBooks()[0].itemView.findViewById<View>(R.id.check).visibility)
    }

    @Test
    fun tappingABookOpensItThroughTheRouter() {
        // sequence 3 must reach ReaderActivity unchanged inside the book extra, along with
        // from_page book_shelf.
        LocalDataRepository.addBook(book("a").apply { sequence = 3 })
        start()
        shelfBooks()[0].itemView.performClick()
        started().let {
            assertEquals(ReaderActivity::class.java.name, it.component!!.className)
            assertEquals("a" to 3, (it.extras!!.get("book") as Book).let { b -> b.bookId to b.sequence })
            assertEquals("book_shelf", it.getStringExtra("from_page"))
        }
        // Adapter position 2 holds an item outside the book rows. A first click opens whatever
        // book it carries, and the test reads that book back from the started intent.
        val guess = rows(shelf).first { it.bindingAdapterPosition == 2 }.itemView
        guess.performClick()
        val guessed = started().extras!!.get("book") as Book
        // Once a listen history with sequence 2 exists for that book, the same click opens
        // ListenerActivity at sequence 2 instead.
        LocalDataRepository.addHistory(History().apply { bookId = guessed.bookId; browseType = "listen"; sequence = 2; browseTime = 1 })
        guess.performClick()
        started().let {
            assertEquals(ListenerActivity::class.java.name, it.component!!.className)
            assertEquals(guessed.bookId to 2, (it.extras!!.get("book") as Book).let { b -> b.bookId to b.sequence })
        }
    }

    @Test
    fun headerActionsDoWhatTheirLabelsSay() {
        LocalDataRepository.addBook(book("a"))
        LocalDataRepository.addBook(book("b"))
        start()
        // The header's search and history buttons start SearchBookActivity and
        // BookHistoryActivity.
        header(R.id.search).performClick()
        assertEquals(SearchBookActivity::class.java.name, started().component!!.className)
        header(R.id.history).performClick()
        assertEquals(BookHistoryActivity::class.java.name, started().component!!.className)

        header(R.id.more).performClick()
        // In list layout the more popup offers 封面模式. Choosing it sets layoutType to 0 and shows
        // both books as grid holders.
        assertEquals("封面模式", text(popup(), R.id.mode))
        popup().findViewById<View>(R.id.mode).performClick()
        layout()
        assertEquals(0, CommonParamsUtil.layoutType)
        assertTrue(shelfBooks().size == 2 && shelfBooks().all { it is BookGridHolder })

        header(R.id.more).performClick()
        // Manage enters edit mode from the popup. Complete leaves it without deleting, so both
        // books remain.
        popup().findViewById<View>(R.id.manage).performClick()
        layout()
        assertTrue(main.hasSelection())
        assertEquals(View.VISIBLE, header(R.id.header_edit).visibility)
        popup().findViewById<CheckBox>(R.id.select_all).performClick()
        assertEquals("已选择2本", text(header(R.id.header_edit), R.id.selected_count))
        header(R.id.complete).performClick()
        layout()
        assertFalse(main.hasSelection())
        assertEquals(View.VISIBLE, header(R.id.header_normal).visibility)
        assertEquals(2, LocalDataRepository.getBooks()!!.size)
    }

    @Test
    fun theEmptyShelfAndTheEmptyHistoryLeadToTheBookCity() {
        start()
        // The empty shelf's action button switches home to tab 1.
        shelf.findViewById<View>(R.id.empty_view).findViewById<View>(R.id.action).performClick()
        assertEquals(1, home.currentTab)
        home.selectTab(0)
        layout()
        // Page 1 of the main pager holds the history fragment, whose empty view also switches home
        // to tab 1.
        pager().setCurrentItem(1, false)
        layout()
        main.bookHistoryFragment.requireView().findViewById<View>(R.id.empty_view).performClick()
        assertEquals(1, home.currentTab)
    }

    /** 更多 → 导入本地书, answered by the document picker with a TXT the test writes. */
    private fun import(name: String, text: String) {
        header(R.id.more).performClick()
        popup().findViewById<View>(R.id.import_local).performClick()
        // The picker request is taken from the started-for-result queue and must ask
        // ACTION_OPEN_DOCUMENT for text/plain only.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT to listOf("text/plain"), request.action to request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        // The TXT is written to cacheDir and handed back as a file Uri in the OK result.
        val file = File(home.cacheDir, name).apply { writeText(text) }
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Cleared so that a later started() call does not return the picker request.
        shadowOf(home).clearNextStartedActivities()
        layout()
    }

    @Test
    fun theMoreMenuImportsAPickedTxtOnceAsALocalBookInChaptersAndRefusesAnEmptyOne() {
        start()
        import("剑来.txt", "第一章 少年\n${"小镇的清晨。".repeat(30)}\n第二章 出城\n${"少年走出城门。".repeat(30)}\n")
        import("山居.txt", "山里的日子很安静。\n".repeat(30))
        // Both distinct files import, and the last toast is 导入成功. The second file has no chapter
        // headings.
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        import("剑来.txt", "第一章 少年\n")
        // A second file with an already imported name is refused with 已在书架中, whatever its content.
        assertEquals("已在书架中", ShadowToast.getTextOfLatestToast())
        import("空.txt", "")
        // An empty file is refused with its own toast.
        assertEquals("文件内容为空，无法导入", ShadowToast.getTextOfLatestToast())
        // Every stored book is local, and its file path lies under filesDir, not the cacheDir file
        // the picker returned.
        assertTrue(LocalDataRepository.getBooks()!!.all { it.bookType == "local" && File(it.filePath).parentFile!!.startsWith(home.filesDir) })
        // Clicking each row starts the reader. The catalogue is loaded from that intent's book
        // extra and keyed by the row's shelf name.
        val catalogs = shelfBooks().associate { holder ->
            holder.itemView.performClick()
            text(holder.itemView, R.id.name) to BookContentHelper.loadCatalog(started().extras!!.get("book") as Book).map { it.name }
        }
        // Headings split the first file into two chapters. The file without headings becomes one
        // chapter named 序章.
        assertEquals(mapOf("剑来" to listOf("第一章 少年", "第二章 出城"), "山居" to listOf("序章")), catalogs)
    }
}

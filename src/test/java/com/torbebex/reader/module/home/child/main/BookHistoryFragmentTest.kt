/*
 * Checks the reading history both as a tab of the home page and as BookHistoryActivity, using
 * helpers from HomeScreenTest such as start, pager, rows, layout and header. Entries are written
 * straight to LocalDataRepository with rising browseTime, so lists show them newest first. The
 * tests cover filtering by read, listen and drama, adding an entry to the shelf, opening an entry
 * by its type, deleting selected entries in edit mode and surviving activity recreation.
 */
package com.torbebex.reader.module.home.child.main

import android.view.View
import com.mitabex.basic.db.repository.LocalDataRepository
import com.talrovan.reader.R
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.Book
import com.torbebex.reader.module.history.book.BookHistoryActivity
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import com.talrovan.reader.AppStart
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookHistoryFragmentTest : HomeScreenTest() {
    /**
     * Read on every call, so once home is replaced by a recreated activity it follows the new
     * fragment.
     */
    private val tab get() = main.bookHistoryFragment.requireView()
    private fun entries() = rows(tab, R.id.history).map { it.itemView }
    private fun names() = entries().map { text(it, R.id.name) }
    private fun show(tabId: Int): List<String> {
        tab.findViewById<View>(tabId).performClick()
        layout()
        return names()
    }

    private fun openHistoryTab() {
        // Writes h0 as read, h1 as listen and h2 as drama with browseTime 10, 11 and 12, then
        // opens the home page on pager item 1.
        listOf("read", "listen", "drama").forEachIndexed { i, type ->
            LocalDataRepository.addHistory(History().apply { bookId = "h$i"; catalogId = "c$i"; name = "史$i"; browseType = type; browseTime = 10L + i })
        }
        start()
        pager().setCurrentItem(1, false)
        layout()
    }

    @Test
    fun historyTabListsByTypeAddsToTheShelfAndDeletesTheSelected() {
        openHistoryTab()
        // Newest first: 史2 has browseTime 12.
        assertEquals(listOf("史2", "史1", "史0"), names())
        assertEquals(listOf("史0"), show(R.id.reader))
        assertEquals(listOf("史1"), show(R.id.listener))
        assertEquals(listOf("史2"), show(R.id.drama_tab))
        assertEquals(listOf("史2", "史1", "史0"), show(R.id.total))

        // Row 2 is 史0, the read entry with a catalogue id, so it can be shelved and its button
        // label changes.
        entries()[2].findViewById<View>(R.id.action).performClick()
        layout()
        assertTrue(LocalDataRepository.hasBook("h0"))
        assertEquals("已在书架", text(entries()[2], R.id.action))

        // Arrange enters edit mode, and tapping row 0 selects 史2. Deleting it through the popup
        // and the confirm dialog removes its history and returns the header to normal.
        header(R.id.arrange).performClick()
        layout()
        entries()[0].performClick()
        assertEquals("已选择1本", text(header(R.id.header_edit), R.id.selected_count))
        popup().findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        layout()
        assertNull(LocalDataRepository.getHistory("h2"))
        assertEquals(listOf("史1", "史0"), names())
        assertEquals(View.VISIBLE, header(R.id.header_normal).visibility)
    }

    @Test
    fun tappingAnEntryOpensItByTypeAndAnIncompleteOneIsNotShelved() {
        // A shelved copy of h0 at sequence 7 makes tapping 史0 open the reader with the shelf's
        // sequence 7.
        LocalDataRepository.addBook(book("h0").apply { sequence = 7 })
        openHistoryTab()
        entries()[2].performClick()
        started().let {
            assertEquals(ReaderActivity::class.java.name, it.component!!.className)
            assertEquals(7, (it.extras!!.get("book") as Book).sequence)
        }
        entries()[1].performClick()
        assertEquals(ListenerActivity::class.java.name, started().component!!.className)
        // The drama entry in row 0 has no shelf button.
        assertEquals(View.GONE, entries()[0].findViewById<View>(R.id.action).visibility)

        // This entry has no catalogue id and is the newest at browseTime 99, so it is row 0 under
        // the read filter. Adding it to the shelf fails, and the label stays unchanged.
        LocalDataRepository.addHistory(History().apply { bookId = "x"; name = "无目录"; browseType = "read"; browseTime = 99 })
        show(R.id.reader)
        entries()[0].findViewById<View>(R.id.action).performClick()
        layout()
        assertFalse(LocalDataRepository.hasBook("x"))
        assertEquals("加入书架", text(entries()[0], R.id.action))
    }

    @Test
    fun theHistoryPageHasBackATitleAndTheEditorThatDeletesTheSelected() {
        listOf("史0", "史1").forEachIndexed { i, name -> LocalDataRepository.addHistory(History().apply { bookId = "h$i"; catalogId = "c$i"; this.name = name; browseType = "read"; browseTime = 10L + i }) }
        val page = Robolectric.buildActivity(BookHistoryActivity::class.java).setup().get()
        // Idles 300 ms so the list loads, then returns the current rows.
        val settle = { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); rows(page.window.decorView, R.id.history).map { it.itemView } }
        settle()
        assertTrue("阅读历史" in AppStart.texts(page.window.decorView))
        page.findViewById<View>(R.id.arrange).performClick()
        // Row 0 is 史1, the newer entry, so 史0 remains after the delete.
        settle()[0].performClick()
        assertEquals("已选择1本", text(page.window.decorView, R.id.selected_count))
        popup().findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertEquals(listOf("史0"), settle().map { text(it, R.id.name) })
        assertNull(LocalDataRepository.getHistory("h1"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.header_normal).visibility)
        page.findViewById<View>(R.id.back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theHistoryTabAndPageSurviveBeingRecreatedBySystem() {
        LocalDataRepository.addHistory(History().apply { bookId = "h0"; catalogId = "c0"; name = "史0"; browseType = "read"; browseTime = 10L })
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        pager().setCurrentItem(1, false)
        layout()
        // home is replaced by the recreated activity so the helpers reach its fragments. The pager
        // item is set again because the new activity has a new view.
        home = controller.recreate().get()
        pager().setCurrentItem(1, false)
        layout()
        assertEquals(listOf("史0"), names())
        // The history page is recreated right after setup and must still list the entry.
        val page = Robolectric.buildActivity(BookHistoryActivity::class.java).setup().recreate().get()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(listOf("史0"), rows(page.window.decorView, R.id.history).map { text(it.itemView, R.id.name) })
    }
}

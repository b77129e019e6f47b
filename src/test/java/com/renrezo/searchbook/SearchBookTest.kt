/*
 * Drives SearchBookActivity on top of CityTest, using its server and its idle and texts helpers.
 * It covers hot words and history shown on open, and results and history for a typed word. It also
 * covers the hint being searched for an empty query, and how history orders, deduplicates and
 * clears. Each test starts with an empty search_history file and a zeroed last-click time. This
 * matters because AppUtils tracks the last click and a recent one could block the search press.
 */
package com.renrezo.searchbook

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.calmeno.novel.ui.home.bookCity.CityTest
import com.renrezo.searchbook.activity.SearchBookActivity
import com.renrezo.searchbook.adapter.BookSearchResultItemAdapter
import com.renrezo.searchbook.fragment.HistoryFragment
import com.renrezo.searchbook.presenter.HistoryPresenter
import com.talrovan.reader.R
import com.torbebex.basic.BasicApplication
import net.ralterio.kit.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SearchBookTest : CityTest() {

    @Before
    fun clearHistory() {
        BasicApplication.application.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().clear().commit()
        // Zeroing the last-click time keeps a click from an earlier test from blocking this test's
        // first press.
        AppUtils.setLastClickTime(0)
    }

    /**
     * The hint goes in the hotWord extra, and idle lets the activity's requests and posted work
     * finish before views are read.
     */
    private fun open(hint: String = "") = Robolectric.buildActivity(
        SearchBookActivity::class.java,
        Intent(BasicApplication.application, SearchBookActivity::class.java).putExtra("hotWord", hint)
    ).setup().get().also { idle() }

    private fun SearchBookActivity.search(word: String) {
        // Types the word into the query field and presses the search view, then idles so the
        // results arrive before the caller looks.
        findViewById<EditText>(R.id.smw1).run { requestFocus(); setText(word) }
        findViewById<View>(R.id.abc).performClick()
        idle()
    }

    /**
     * Book names as the result fragment's adapter holds them, in list order.
     */
    private fun SearchBookActivity.results() =
        (searchResultFragment.binding.booKRecyclerView.adapter as BookSearchResultItemAdapter).getDataList().map { it.book_name }

    @Test
    fun hotWordsAndSearchHistoryShow() {
        HistoryPresenter.addHistory("长安")
        val search = open()
        // The hot words come from CityTest's server; texts returns them in on-screen order.
        assertEquals(listOf("星河剑主", "长安", "科幻", "种田"), texts(search.findViewById(R.id.search_hot_words)))
        // Clearing the query is what brings the history fragment into view.
        search.findViewById<EditText>(R.id.smw1).setText("")
        idle()
        val history = search.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        assertTrue(history.isVisible)
        assertEquals("长安", history.adapter!!.getItem(0))
        // One stored word gives a count of 2. The last row is the one whose click clears all
        // history, as the final test shows.
        assertEquals(2, history.adapter!!.count)
    }

    @Test
    fun aRecreatedSearchPageHoldsItsHistoryOnce() {
        HistoryPresenter.addHistory("长安")
        // recreate destroys and rebuilds the activity, and single() fails if the rebuilt one holds
        // more than one HistoryFragment.
        val search = Robolectric.buildActivity(SearchBookActivity::class.java).setup().recreate().get().also { idle() }
        search.findViewById<EditText>(R.id.smw1).setText("")
        idle()
        assertTrue(search.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single().isVisible)
    }

    @Test
    fun searchingAWordListsTheMatchingBooksAndKeepsTheWord() {
        val search = open()
        search.search("科幻")
        assertTrue(search.searchResultFragment.isVisible)
        assertEquals(listOf("深海回声"), search.results())
        // A search also records its word in history.
        assertEquals(listOf("科幻"), HistoryPresenter.readHistory())
    }

    @Test
    fun anEmptyWordSearchesTheHintOrIsRefusedWithoutOne() {
        // With the server stopped and no hint, an empty query shows the toast and the result
        // fragment stays hidden.
        server.stop()
        val refused = open()
        refused.search("")
        assertEquals(BasicApplication.application.getString(R.string.myl), ShadowToast.getTextOfLatestToast())
        assertFalse(refused.searchResultFragment.isVisible)
        // Reset again so the second activity's search press is not blocked by the first one's
        // click.
        AppUtils.setLastClickTime(0)
        // Starts a new server on port 0 through reflection and points app.server.url at it, so the
        // hinted search below can succeed.
        server = server.javaClass.getMethod("start", Int::class.java).invoke(null, 0) as server.Server
        System.setProperty("app.server.url", server.url())
        val hinted = open("长安")
        hinted.search("")
        // The field is empty, so the search uses the hint word and lists its matching book.
        assertEquals(listOf("长安小食记"), hinted.results())
    }

    @Test
    fun historyKeepsTheNewestWordFirstOnceAndClearsAll() {
        // A repeated word moves to the front instead of appearing twice, so three adds give two
        // entries, newest first.
        listOf("科幻", "长安", "科幻").forEach { HistoryPresenter.addHistory(it) }
        assertEquals(listOf("科幻", "长安"), HistoryPresenter.readHistory())
        val search = open()
        search.findViewById<EditText>(R.id.smw1).setText("")
        idle()
        val adapter = search.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single().adapter!!
        // The last row is the clear-all row, and clicking it empties the stored history.
        adapter.getView(adapter.count - 1, null, ListView(search)).performClick()
        assertEquals(emptyList<String>(), HistoryPresenter.readHistory())
    }
}

/*
 * Robolectric tests for the book-city home tab, built on CityTest's helpers. Each test opens home
 * on tab 1 and reads the flat adapter of a channel fragment. It checks which book names the card
 * items hold after loading, switching channel, pull-to-refresh and filtering. The last tests cover
 * the continue-reading banner and adding a feed book to the shelf.
 */
package com.calmeno.novel.ui.home.bookCity

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityFlatAdapter
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityFlatItem
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.History
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.home.child.main.MainFragment
import com.talrovan.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class BookCityFeedTest : CityTest() {

    /**
     * Each channel fragment's list is backed by a BookCityFlatAdapter.
     */
    private fun feed(child: BookCityChildFragment) = child.binding.recyclerView.adapter as BookCityFlatAdapter

    /**
     * Flattens the books of all card items into names; distinct keeps each first occurrence, so a
     * book repeated across cards appears once, in card order.
     */
    private fun cardBooks(adapter: BookCityFlatAdapter) =
        adapter.items().filterIsInstance<BookCityFlatItem.CardItem>().flatMap { it.card().books.orEmpty() }.map { it.book_name }.distinct()

    @Test
    fun channelTabsShowAndTheFeedLoadsAndPagesOnScroll() {
        val home = home(1)
        assertTrue(texts(home.fragment<BookCityFragment>().requireView()).containsAll(listOf("推荐", "听书", "经典")))
        val adapter = feed(home.fragment())
        assertEquals(listOf("星河剑主", "长安小食记", "深海回声"), cardBooks(adapter))
        val guessed = adapter.items().filterIsInstance<BookCityFlatItem.BookItem>().map { it.book().book_name }
        // Book rows are not deduplicated, so names can repeat in this list.
        assertEquals(listOf("星河剑主", "深海回声", "长安小食记", "星河剑主", "深海回声"), guessed)
        // The first page loaded is page 1, and there is no next page.
        assertEquals(1, adapter.currentPage())
        assertFalse(adapter.hasMore())

        val city = home.fragment<BookCityFragment>()
        mapOf("听书" to listOf("星河剑主", "深海回声"), "经典" to listOf("长安小食记")).forEach { (channel, books) ->
            clickText(city.requireView(), channel)
            layout(city.requireView()); idle()
            assertEquals(books, cardBooks(feed(city.childFragmentManager.fragments.filterIsInstance<BookCityChildFragment>().first { it.type == channel })))
        }
    }

    @Test
    fun pullToRefreshReloadsTheChannelWithTheCurrentFilters() {
        val home = home(1)
        val child = home.fragment<BookCityChildFragment>()
        // Marks the second gender option as selected before the refresh, so the reload uses it.
        AppConfigHelper.appConfig.recommendFilters.genderPref[1].isSelect = 1
        child.binding.refreshLayout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(child.binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
        assertEquals(listOf("长安小食记"), cardBooks(feed(child)))
        assertFalse(child.binding.refreshLayout.isRefreshing)
    }

    @Test
    fun filterDialogNarrowsTheChannelByTheChosenOptions() {
        val home = home(1)
        val child = home.fragment<BookCityChildFragment>()
        // Clicking the item at feed position 0 opens the filter dialog.
        child.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The options list is laid out so its rows exist as children to click.
        val options = dialog.findViewById<RecyclerView>(R.id.filter_list).also { layout(it) }
        fun option(label: String) = (0 until options.childCount).map { options.getChildAt(it) }.first { texts(it) == listOf(label) }
        option("女生").performClick()
        option("完结").performClick()
        idle()
        dialog.findViewById<View>(R.id.filter_confirm).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // selectedIds returns the three chosen ids; here the middle one is unset.
        assertEquals(Triple("1", "", "2"), AppConfigHelper.appConfig.recommendFilters.selectedIds())
        assertEquals(listOf("长安小食记"), cardBooks(feed(child)))
    }

    @Test
    fun continueReadingShowsTheLastReadBook() {
        // sequence is zero-based, so 2 is shown as the third chapter.
        LocalDataRepository.addHistory(History().apply { bookId = "b1002"; catalogId = "toc_b1002"; name = "长安小食记"; sequence = 2 })
        val banner = home(1).fragment<BookCityFragment>().requireView().findViewById<ViewGroup>(R.id.history)
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(texts(banner).containsAll(listOf("长安小食记", "读到第3章", "立即阅读")))
    }

    @Test
    fun aFeedBookOpensItsDetailAndAddingItPutsItOnTheShelf() {
        val home = home(1)
        // Position 1 is a card; its first book starts CoverActivity, which is then built from the
        // started intent.
        val card = home.fragment<BookCityChildFragment>().binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
        card.findViewById<ViewGroup>(R.id.card_books).getChildAt(0).performClick()
        val cover = Robolectric.buildActivity(CoverActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        assertEquals("星河剑主", cover.findViewById<android.widget.TextView>(R.id.name).text.toString())
        cover.findViewById<View>(R.id.add_shelf).performClick()
        assertTrue(LocalDataRepository.hasBook("b1001"))
        assertEquals("已在书架", cover.findViewById<android.widget.TextView>(R.id.add_shelf).text.toString())
        // Back on tab 0, MainFragment's view now lists the added book.
        home.selectTab(0)
        idle()
        assertTrue(texts(home.fragment<MainFragment>().requireView()).contains("星河剑主"))
    }
}

/*
 * Runs the category and rank screens under Robolectric. Each test builds a real activity, lets the
 * main looper run, and lays the views out at a fixed size. It then reads the visible texts or
 * clicks by label through the helpers inherited from CityTest. One test follows the home tab to
 * the category list and on to a filtered book list, one compares the category page before and
 * after a resume, and one finds the rank fragment inside the search screen.
 */
package com.calmeno.novel.ui.home.bookCity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.calmeno.novel.ui.rank.Rank1TopCateFragment
import com.renrezo.searchbook.activity.SearchBookActivity
import com.talrovan.reader.R
import com.torbebex.basic.BasicApplication
import com.torbebex.reader.module.category.CategoryActivity
import com.torbebex.reader.module.filter.CategoryFilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CategoryRankTest : CityTest() {

    /**
     * Pops the intent that from started last and checks it names type. It then builds that
     * activity from the same intent, so its extras arrive. The idle, layout, idle sequence lets
     * posted work run both before and after the views get their size.
     */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle(); layout(it.window.decorView); idle() }
    }

    @Test
    fun categoriesShowByChannelAndACategoryOpensItsFilteredBooks() {
        val home = home(1)
        home.fragment<BookCityFragment>().requireView().findViewById<View>(R.id.category).performClick()
        val categories = follow(home, CategoryActivity::class.java)
        // Only each label's first line is kept, so a text that spans several lines still matches
        // by its title.
        val shown = texts(categories.window.decorView).map { it.lines().first() }
        assertTrue(shown.toString(), shown.containsAll(listOf("男生", "女生", "玄幻", "科幻")))
        clickText(categories.window.decorView, "玄幻")
        val books = texts(follow(categories, CategoryFilterActivity::class.java).window.decorView)
        assertTrue(books.toString(), books.containsAll(listOf("玄幻", "星河剑主")))
        assertFalse(books.contains("深海回声"))
    }

    @Test
    fun channelTabsAreListedOnceAfterTheCategoryPageResumes() {
        val categories = Robolectric.buildActivity(CategoryActivity::class.java).setup()
        val page = categories.get().window.decorView
        idle(); layout(page); idle()
        val shown = texts(page)
        categories.pause().resume()
        idle(); layout(page); idle()
        // Equal lists mean the pause and resume added no channel tab a second time.
        assertEquals(shown, texts(page))
    }

    @Test
    fun rankCategoriesListOnTheLeftAndAChoiceLoadsItsRankedBooks() {
        val search = Robolectric.buildActivity(SearchBookActivity::class.java,
            Intent(BasicApplication.application, SearchBookActivity::class.java).putExtra("hotWord", "")).setup().get()
        idle()
        // Only the child managers of the search screen's top-level fragments are searched. single
        // fails if zero or several rank fragments are found there.
        val rank = search.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<Rank1TopCateFragment>().single()
        assertEquals(listOf("人气榜", "阅读榜", "评分榜"), texts(rank.requireView().findViewById(R.id.left_cate_container)))
        clickText(rank.requireView(), "评分榜")
        layout(rank.requireView())
        val list = texts(rank.requireView().findViewById(R.id.rank_list_container))
        assertTrue(list.toString(), list.contains("星河剑主"))
        assertFalse(list.contains("深海回声"))
    }
}

/*
 * Exercises the reader's catalogue and bookmark panel on the three-chapter local book. The
 * catalogue lists chapters, reverses them and opens one. A bookmark is added once, listed, opened
 * and deleted. The panel is the CatalogMarkFragment in catalog_container, whose pager holds
 * bookmarks at page 1.
 */
package com.torbebex.reader.module.reader.child

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.mitabex.basic.db.repository.LocalDataRepository
import com.talrovan.reader.R
import com.torbebex.reader.module.reader.ReaderTestBase
import com.torbebex.reader.reader.ReaderStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class CatalogMarkFragmentTest : ReaderTestBase() {

    private fun panel() = activity.supportFragmentManager.findFragmentById(R.id.catalog_container) as CatalogMarkFragment

    @Test
    fun catalogueListsChaptersReversesThemAndJumpsToOne() {
        open()
        val catalog = panel().catalogFragment
        panel().refreshTitle()
        ShadowLooper.idleMainLooper()
        assertEquals(titles, catalog.chapters.map { it.name })
        catalog.requireView().findViewById<View>(R.id.reverse_button).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(titles.reversed(), catalog.chapters.map { it.name })
        // After reversing, the first entry is the third chapter, opened at page 1.
        catalog.openChapter(catalog.chapters[0])
        assertEquals(titles[2], text(R.id.chapter_name))
        assertEquals(1, progress()[0])
    }

    @Test
    fun bookmarkIsAddedOnceListedJumpsBackAndIsDeleted() {
        val reader = open()
        reader.nextPage()
        // Copied so that later turns cannot change the expected offset.
        val place = ReaderStatus.position.copy()
        activity.findViewById<View>(R.id.add_bookmark).performClick()
        // A second tap on the same page adds no second bookmark.
        activity.findViewById<View>(R.id.add_bookmark).performClick()
        assertEquals(1, LocalDataRepository.getBookmarks("r1").size)

        panel().requireView().findViewById<ViewPager2>(R.id.fragment_content).setCurrentItem(1, false)
        ShadowLooper.idleMainLooper()
        val marks = panel().bookmarkFragment
        panel().refreshTitle()
        // The bookmark keeps zero-based chapter 0 and the offset of page 2.
        assertEquals(listOf(0 to place.offset), marks.bookmarks.map { it.sequence to it.offset })

        reader.nextChapter()
        // Opening it from chapter two returns to chapter one, page 2.
        marks.openChapter(marks.bookmarks[0])
        assertEquals(listOf(titles[0], "2"), listOf(text(R.id.chapter_name), progress()[0].toString()))

        // The popup's first child deletes the mark from both the list and the database.
        marks.showDeletePopup(marks.bookmarks[0])
        (marks.deletePopup!!.contentView as ViewGroup).getChildAt(0).performClick()
        assertTrue(marks.bookmarks.isEmpty())
        assertTrue(LocalDataRepository.getBookmarks("r1").isEmpty())
    }
}

/*
 * Hosts BookHistoryFragment under a header that switches between its normal and its editing form.
 * The fragment reports through action strings: the book-city request opens HomeActivity on tab 1
 * and closes this page, and the editor actions refresh the selected count or leave editing.
 */
package com.torbebex.reader.module.history.book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.main.BookHistoryFragment
import net.ralterio.kit.utils.setDebouncedClick

/**
 * The reading history on a page of its own, under a header with back, title and 整理 (multi-delete,
 * ended with 完成), as MainFragment's header gives the same fragment; its empty state leads to the
 * book city.
 */
class BookHistoryActivity : BaseActivity() {

    /**
     * Created together with the activity, so its callback always refers to this instance.
     */
    private val historyFragment = BookHistoryFragment { action ->
        when (action) {
            "start_bookstore" -> {
                // Tab 1 is the book city in HomeActivity's tab list.
                HomeActivity.startActivity(this, 1)
                finish()
            }
            "refresh_history_editor" -> showSelectedCount()
            "hide_history_editor" -> showEditor(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_history)
        // replace rather than add, so a fragment restored after recreation is swapped for this
        // instance, whose callback points at the current activity.
        supportFragmentManager.beginTransaction().replace(R.id.history_container, historyFragment).commit()
        findViewById<View>(R.id.back).setDebouncedClick { finish() }
        findViewById<View>(R.id.arrange).setDebouncedClick {
            historyFragment.showPopup()
            showEditor(true)
        }
        findViewById<View>(R.id.complete).setDebouncedClick {
            // The fragment's editor is reset before the header leaves editing.
            historyFragment.resetEditor()
            showEditor(false)
        }
    }

    private fun showEditor(editing: Boolean) {
        findViewById<View>(R.id.header_normal).visibility = if (editing) View.GONE else View.VISIBLE
        findViewById<View>(R.id.header_edit).visibility = if (editing) View.VISIBLE else View.GONE
        // The count is refreshed on every switch so the editing header shows the fragment's
        // current selection.
        showSelectedCount()
    }

    private fun showSelectedCount() {
        // For example, 3 selected books read 已选择3本.
        findViewById<TextView>(R.id.selected_count).text = "已选择${historyFragment.getSelectedCount()}本"
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BookHistoryActivity::class.java))
        }
    }
}

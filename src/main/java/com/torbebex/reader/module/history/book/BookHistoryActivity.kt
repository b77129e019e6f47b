package com.torbebex.reader.module.history.book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.renrezo.base.BaseActivity
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.main.BookHistoryFragment

/**
 * The reading history on a page of its own; its empty state leads to the book city.
 */
class BookHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        supportFragmentManager.beginTransaction().replace(container.id, BookHistoryFragment { action ->
            if (action == "start_bookstore") {
                HomeActivity.startActivity(this, 1)
                finish()
            }
        }).commit()
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BookHistoryActivity::class.java))
        }
    }
}

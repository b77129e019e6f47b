/*
 * Shows a book's cover, name, author and description: the shelf's local record first if there is
 * one, then the server's book info. Each showBook call replaces the book field that both buttons
 * act on. The request is kept in a CompositeDisposable disposed in onDestroy, so a reply after the
 * screen closes does not reach the views. Adding to the shelf goes through LocalDataRepository,
 * and the button state is read back from it after each change.
 */
package com.torbebex.reader.module.cover

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torbebex.basic.bean.Book
import com.torbebex.reader.helper.BookRouterHelper
import com.torbebex.reader.manager.report.ReportManager
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.ext.toBookFromZhuiShu
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import net.ralterio.kit.constants.Constants
import net.ralterio.kit.utils.loadImage

/**
 * 书籍详情：书架上有这本书时先显示本地信息，再显示服务端的详情；可加入书架、开始阅读
 */
class CoverActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private var book: Book? = null
    private lateinit var addShelf: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cover)
        addShelf = findViewById(R.id.add_shelf)
        // A missing id becomes the empty string and is still used for both the local lookup and
        // the request.
        val bookId = intent.getStringExtra(KEY_BOOK_ID).orEmpty()
        // The request id is attached only to the server's copy of the book; the local shelf copy
        // keeps its own.
        val reqId = intent.getStringExtra(KEY_REQ_ID)
        // The local copy appears at once, before the network reply.
        LocalDataRepository.getBook(bookId)?.let { showBook(it) }
        // A reply without book info is skipped without error, and the failure toast shows only
        // when nothing was displayed, i.e. there was no local copy either.
        ApiService.requestService.requestBookInfo(bookId)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(onNext = { result ->
                result.data?.bookInfo?.toBookFromZhuiShu()?.let {
                    it.reqId = reqId
                    showBook(it)
                }
            }, onError = {
                if (book == null) ToastUtil.showLoadFailToast()
            }).addTo(disposables)
        // Clicks do nothing until some version of the book has been shown.
        addShelf.setOnClickListener { book?.let { addToBookshelf(it) } }
        findViewById<TextView>(R.id.start_read).setOnClickListener {
            book?.let { BookRouterHelper.openBook(this, it) }
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun showBook(book: Book) {
        this.book = book
        findViewById<ImageView>(R.id.cover).loadImage(book.cover)
        findViewById<TextView>(R.id.name).text = book.name
        findViewById<TextView>(R.id.author).text = book.author
        findViewById<TextView>(R.id.description).text = book.description
        updateShelfButton()
    }

    private fun updateShelfButton() {
        // Shelf membership is queried from the repository each time instead of being tracked here;
        // with no book the empty id is checked.
        val onShelf = LocalDataRepository.hasBook(book?.bookId.orEmpty())
        addShelf.text = if (onShelf) "已在书架" else "加入书架"
        // Disabling the button once the book is on the shelf keeps this screen from adding it
        // twice.
        addShelf.isEnabled = !onShelf
    }

    private fun addToBookshelf(book: Book) {
        val insert = LocalDataRepository.addBook(book)
        // A positive result is a successful insert; BOOK_EXISTS stays silent; any other result
        // shows the failure toast.
        if (insert > 0) {
            ToastUtil.showToast("成功添加到书架！")
            ReportManager.reportAddBookshelf(book.bookId)
        } else if (insert != Constants.BOOK_EXISTS) {
            ToastUtil.showToast("加入书架失败！")
        }
        // The button is refreshed in all three outcomes.
        updateShelfButton()
    }

    companion object {
        private const val KEY_BOOK_ID = "book_id"
        private const val KEY_REQ_ID = "req_id"

        /**
         * @param fromType 打开时所处的场景，如 "read"
         * @param fromPage 来源页面
         */
        @JvmStatic
        fun launch(activity: Activity, bookId: String, fromType: String = "", fromPage: String = "", reqId: String = "") {
            // from_type and from_page are written under literal keys, but onCreate reads back only
            // the book id and request id.
            activity.startActivity(
                Intent(activity, CoverActivity::class.java)
                    .putExtra(KEY_BOOK_ID, bookId)
                    .putExtra("from_type", fromType)
                    .putExtra("from_page", fromPage)
                    .putExtra(KEY_REQ_ID, reqId)
            )
        }
    }
}

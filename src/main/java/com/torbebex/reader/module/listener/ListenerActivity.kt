/*
 * Front end for the shared ListenerManager. It starts or rejoins listening to a book, registers
 * itself as the manager's status and action callback, and maps the page's buttons onto manager
 * calls. State comes back through onStatusChanged, which redraws the chapter, the play button and
 * the remaining free time. onStopped closes the page, while completion and rewards appear as
 * toasts. On destroy, the callbacks are cleared only if they still point at this page.
 */
package com.torbebex.reader.module.listener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mitabex.basic.model.DoubleRewardBean
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.databinding.ActivityListenerBinding
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.dialogFragment.CatalogDialogFragment
import com.torbebex.reader.dialogFragment.ListenerTimingDialogFragment
import com.torbebex.reader.manager.listener.ListenerActionCallback
import com.torbebex.reader.manager.listener.ListenerManager
import com.torbebex.reader.manager.listener.ListenerService
import com.torbebex.reader.manager.listener.ListenerStatusCallback
import com.torbebex.reader.module.reader.child.ReaderTaskSheetFragment
import net.ralterio.kit.ui.dialog.CommonOpenVipDialog

/**
 * 听书页：开始或回到一本书的听书，控制播放、切章、目录、定时关闭与听书任务。
 */
class ListenerActivity : BaseActivity(), ListenerStatusCallback, ListenerActionCallback {

    private lateinit var binding: ActivityListenerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListenerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val book = intent.getSerializableExtra("book") as? Book ?: return finish()
        // A session already playing this book is joined without calling start again.
        if (!ListenerManager.isListening() || ListenerManager.getCurrentBook().bookId != book.bookId) {
            ListenerManager.start(this, book)
        }
        // The manager holds one callback of each kind, so the newest page replaces any older one.
        ListenerManager.statusCallback = this
        ListenerManager.actionCallback = this
        if (intent.getBooleanExtra("from_notify", false)) {
            ToastUtil.showToast("今日免费听书时长已用完")
            // 继续听书为会员功能
            CommonOpenVipDialog.createDialog(this).show()
        }
        binding.bookName.text = book.name
        binding.previous.setOnClickListener { ListenerManager.switchChapter(false) }
        binding.play.setOnClickListener { ListenerManager.togglePlay() }
        binding.next.setOnClickListener { ListenerManager.switchChapter(true) }
        binding.catalog.setOnClickListener { showCatalog(book) }
        binding.timing.setOnClickListener {
            ListenerTimingDialogFragment().also { dialog ->
                dialog.closeCallback = { dialog.dismiss() }
            }.show(supportFragmentManager, "ListenerTiming")
        }
        binding.task.setOnClickListener { ReaderTaskSheetFragment.show(supportFragmentManager, "Listener") }
        binding.exit.setOnClickListener { ListenerManager.release() }
        binding.speed.setOnClickListener {
            // Moves to the next speed in SPEEDS and wraps around: 2f goes to 0.75f, and 0.75f back
            // to 1f. A speed not in the list gives indexOf -1 and so 1f.
            ListenerManager.setSpeed(SPEEDS[(SPEEDS.indexOf(ListenerManager.speed) + 1) % SPEEDS.size])
            showSpeed()
        }
        showSpeed()
        // Draws the current state at once instead of waiting for the next status change.
        onStatusChanged(ListenerManager.getState(), ListenerManager.getCurrentChapter())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ListenerManager.statusCallback === this) ListenerManager.statusCallback = null
        if (ListenerManager.actionCallback === this) ListenerManager.actionCallback = null
    }

    override fun onStatusChanged(status: Int, chapter: Chapter?) {
        binding.chapterName.text = chapter?.name
        // Only STATE_STARTED counts as playing; any other state offers play.
        binding.play.text = if (status == ListenerService.STATE_STARTED) "暂停" else "播放"
        val remain = CommonParamsUtil.todayListenerParams().value
        // The remaining value is shown in whole minutes, so 150 gives 2; a value of -999 leaves
        // the line empty.
        binding.statusText.text = if (remain == -999) "" else "今日免费听书剩余 ${remain / 60} 分钟"
    }

    private fun showSpeed() {
        binding.speed.text = "${ListenerManager.speed}x"
    }

    override fun onStopped() {
        // When the manager reports that the session stopped, the page closes.
        finish()
    }

    override fun onComplete() {
        ToastUtil.showToast("本书已听完")
    }

    override fun onReward(reward: DoubleRewardBean?) {
        // A null reward shows nothing.
        reward?.let { ToastUtil.showToast("听书奖励 +${it.baseScore} 金币") }
    }

    private fun showCatalog(book: Book) {
        val dialog = CatalogDialogFragment()
        // The catalogue gets a minimal BookDetail built from the book's ids, name and serial.
        dialog.bookDetail = BookDetail().also {
            it.bookId = book.bookId
            it.catalogId = book.catalogId
            it.name = book.name
            it.serial = book.serial
        }
        // The catalogue opens scrolled to ListenerManager.group.
        dialog.scrollPosition = ListenerManager.group
        dialog.chapterListener = { type, chapter ->
            // The chapter's 1-based sequence gives its index in the catalogue.
            if (type == "Chapter" && chapter != null) ListenerManager.playChapter(chapter.sequence - 1)
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "ListenerCatalog")
    }

    companion object {
        // 倍速：点击依次切换
        private val SPEEDS = listOf(1f, 1.25f, 1.5f, 2f, 0.75f)

        /**
         * @param fromNotify opened from the notification once today's free time is used up
         */
        fun startActivity(context: Context, book: Book, fromNotify: Boolean = false) {
            val intent = Intent(context, ListenerActivity::class.java)
                .putExtra("book", book)
                .putExtra("from_notify", fromNotify)
            // A receiver or the application context has no task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

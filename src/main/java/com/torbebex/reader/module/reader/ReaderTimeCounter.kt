package com.torbebex.reader.module.reader

import com.mitabex.basic.model.BookTaskInfo
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.orhanobut.logger.Logger
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.reader.reader.ReaderStatus
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.ralterio.kit.utils.mainHandler

/**
 * Counts the reader's reading time as ListenerTimeManager counts listening: a tick a second while
 * the reader is in front, each counted while the page shown has been up no longer than the book
 * task's readerPagerKeepTime seconds (a page left longer is not being read). Every
 * readerTaskTimeInterval counted seconds are reported through ApiService.reportBookReadTime.
 */
class ReaderTimeCounter {

    private var taskInfo = BookTaskInfo()
    private var taskLoading: Disposable? = null
    private var seconds = 0
    private var pageSeconds = 0

    private val tick = object : Runnable {
        override fun run() {
            mainHandler.postDelayed(this, 1000)
            if (++pageSeconds <= taskInfo.readerPagerKeepTime) seconds++
            val interval = taskInfo.readerTaskTimeInterval
            if (seconds >= interval) {
                // Taken off before the request, so later ticks do not report the same seconds
                // again; a failed report puts them back.
                seconds -= interval
                report(interval)
            }
        }
    }

    fun start() {
        if (BasicVariable.isProMode) return
        stop()
        taskLoading = ApiService.requestService.requestBookTask(ReaderStatus.book.bookId)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({ result -> result.data?.takeIf { result.checkResultAvailable() }?.let { taskInfo = it } }, { it.printStackTrace() })
        mainHandler.postDelayed(tick, 1000)
    }

    fun stop() {
        taskLoading?.dispose()
        mainHandler.removeCallbacks(tick)
    }

    /**
     * A new page is shown: its time counts from now.
     */
    fun onPageShown() {
        pageSeconds = 0
    }

    private fun report(interval: Int) {
        val bookId = ReaderStatus.book.bookId
        CoroutineScope(Dispatchers.IO).launch {
            val reported = runCatching { ApiService.requestService.reportBookReadTime(bookId)?.checkResultAvailable() == true }
                .onFailure { Logger.t(TAG).d("上报书籍阅读时间失败: Message=${it.message}") }
                .getOrDefault(false)
            if (!reported) runOnMain { seconds += interval }
        }
    }

    companion object {
        private const val TAG = "ReaderTimeCounter"
    }
}

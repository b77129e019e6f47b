/*
 * Reports book impressions for a RecyclerView. The scroll listener added in init calls checkExpose
 * when scrolling stops, and checkExpose posts check so it runs after the pending layout pass.
 * check walks the attached children, keeps those at least half visible on screen, and reports each
 * book once per helper. It also stores the channel in a process-wide map that getExposeData reads.
 * pause suppresses checks until resume, refresh clears the reported set and checks again, and
 * release detaches the listener and drops any queued check.
 */
package net.ralterio.kit.app.core

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.ConcurrentHashMap

/**
 * 列表书籍曝光统计：停止滚动或调用 checkExpose 时，可见面积过半的条目由 exposeInfos 取出曝光信息，
 * 每本书在本 helper 中只上报一次（reset/refresh 后重新计）
 */
class BookExposeHelper(
    private val recyclerView: RecyclerView,
    private val channel: String,
    private val source: String? = null,
    private val exposeInfos: (RecyclerView.ViewHolder) -> List<ExposeInfo>
) {
    /**
     * Book ids already reported by this helper; add returns false for a duplicate, which skips it.
     */
    private val exposed = HashSet<String>()
    private var paused = false
    private val checkRunnable = Runnable { check() }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) checkExpose()
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * 在下一次布局之后检查
     */
    fun checkExpose() {
        if (paused) return
        // Removing before posting merges several calls in one frame into a single check.
        recyclerView.removeCallbacks(checkRunnable)
        recyclerView.post(checkRunnable)
    }

    private fun check() {
        if (paused || !recyclerView.isShown) return
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            // Half-visible rule: a 300-pixel child is kept with 150 visible pixels (150 * 2 = 300
            // is not below 300) but skipped with 149 (298 < 300).
            if (!child.getGlobalVisibleRect(rect) || rect.height() * 2 < child.height) continue
            for (info in exposeInfos(recyclerView.getChildViewHolder(child))) {
                if (exposed.add(info.bookId)) {
                    exposeChannels[info.bookId] = channel
                    SensorsUtils.trackBookExpose(info, channel, info.source ?: source)
                }
            }
        }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        checkExpose()
    }

    fun reset() {
        exposed.clear()
    }

    /**
     * 数据整体刷新后重新计曝光
     */
    fun refresh() {
        reset()
        checkExpose()
    }

    fun release() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeCallbacks(checkRunnable)
    }

    companion object {
        /**
         * 书籍 id -> 最近一次曝光所在的频道
         */
        private val exposeChannels = ConcurrentHashMap<String, String>()

        /**
         * 书籍最近一次曝光的频道，未曝光过为 ""
         */
        @JvmStatic
        fun getExposeData(bookId: String): String = exposeChannels[bookId] ?: ""
    }
}

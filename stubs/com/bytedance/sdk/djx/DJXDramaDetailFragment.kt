// Stand-in for the DJX drama player: a plain view that "plays" each episode for EPISODE_SECONDS, with favour, previous/next and unlock buttons.
package com.bytedance.sdk.djx

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams

internal class DJXDramaDetailFragment : Fragment() {

    lateinit var params: DJXWidgetDramaDetailParams

    private val handler = Handler(Looper.getMainLooper())
    private var seconds = 0
    private var playing = false
    private lateinit var episodeText: TextView
    private lateinit var stateText: TextView
    private lateinit var favorButton: Button
    private lateinit var unlockButton: Button

    private val drama get() = params.drama

    private val tick = object : Runnable {
        override fun run() {
            seconds++
            showState()
            if (seconds < EPISODE_SECONDS) {
                handler.postDelayed(this, 1000)
            } else {
                playing = false
                params.listener?.onDJXVideoCompletion(eventMap())
                if (drama.index < drama.total) play(drama.index + 1) else stateText.text = "已看完"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        fun text(size: Float) = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = size
            gravity = Gravity.CENTER
        }
        fun button(label: String, click: () -> Unit) = Button(context).apply {
            text = label
            setOnClickListener { click() }
        }
        episodeText = text(16f)
        stateText = text(14f)
        favorButton = button("") {
            DJXSdk.setFavor(drama.id, !DJXSdk.isFavor(drama.id))
            showFavor()
        }
        unlockButton = button("解锁") { play(drama.index) }
        val buttons = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(favorButton)
            addView(button("上一集") { if (drama.index > 1) play(drama.index - 1) })
            addView(button("下一集") { if (drama.index < drama.total) play(drama.index + 1) })
            addView(unlockButton)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
            addView(text(20f).apply { text = drama.title })
            addView(episodeText)
            addView(stateText)
            addView(buttons)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showFavor()
        play(drama.index.coerceIn(1, drama.total.coerceAtLeast(1)))
    }

    override fun onResume() {
        super.onResume()
        if (playing) handler.postDelayed(tick, 1000)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(tick)
    }

    private fun isLocked(index: Int) = index > maxOf(params.freeSet, DJXSdk.unlockedUpTo(drama.id))

    /** Starts the episode from its beginning; a locked one asks the unlock listener first. */
    private fun play(index: Int) {
        handler.removeCallbacks(tick)
        playing = false
        seconds = 0
        drama.index = index
        episodeText.text = "第${index}集 / 共${drama.total}集"
        val locked = isLocked(index)
        unlockButton.visibility = if (locked) View.VISIBLE else View.GONE
        if (locked) {
            stateText.text = "本集未解锁"
            params.unlockListener?.unlockFlowStart(drama) { unlocked ->
                if (unlocked && isAdded && drama.index == index) {
                    DJXSdk.setUnlockedUpTo(drama.id, index + params.lockSet - 1)
                    play(index)
                }
            }
            return
        }
        DJXSdk.addHistory(drama.id, index)
        playing = true
        showState()
        params.listener?.onDJXVideoPlay(eventMap())
        if (isResumed) handler.postDelayed(tick, 1000)
    }

    private fun showState() {
        stateText.text = "播放中 ${seconds}s / ${EPISODE_SECONDS}s"
    }

    private fun showFavor() {
        favorButton.text = if (DJXSdk.isFavor(drama.id)) "已收藏" else "收藏"
    }

    private fun eventMap(): Map<String, Any?> =
        mapOf("drama_id" to drama.id, "index" to drama.index, "title" to drama.title, "total" to drama.total)

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(tick)
    }

    companion object {
        const val EPISODE_SECONDS = 10
    }
}

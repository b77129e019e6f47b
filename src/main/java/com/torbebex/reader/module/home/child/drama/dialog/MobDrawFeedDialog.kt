/*
 * Shows a feed ad in a centered dialog that cannot be closed until a countdown ends, and is then
 * closed by an upward swipe. onCreate reads the ad's ecpm and picks a lock duration from a price
 * table, either the remote one or the built-in default, then starts the countdown and binds the
 * ad. While the dialog is locked, the touch layer ignores gestures. When the timer finishes, the
 * state moves to UNLOCKED, and an upward drag past touchSlop is taken over by SwipeDismissLayout.
 * On release, the dialog either animates off the top of the screen and dismisses, or springs back
 * to its resting position. drawFeedMedia must be set before show(), which showDialog does.
 */
package com.torbebex.reader.module.home.child.drama.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.BasicResource
import com.mitabex.basic.ext.orDefault
import com.renrezo.base.utils.YouthLogger
import com.talrovan.reader.databinding.DialogMobDrawFeedBinding
import com.media.vortex.hub.R
import com.media.vortex.hub.type.drawFeed.VortexDrawFeedMedia
import com.orhanobut.logger.Logger

import net.ralterio.kit.ui.dialog.BaseMobMediaDialog

import org.json.JSONArray
import org.json.JSONObject

class MobDrawFeedDialog(activity: Activity) : BaseMobMediaDialog(activity) {

    /**
     * Inflated on first access. onCreate places its root inside SwipeDismissLayout, and the drag
     * and animation code move that root by changing translationY.
     */
    private val binding by lazy { DialogMobDrawFeedBinding.inflate(layoutInflater) }
    /**
     * Must be assigned before show(), because onCreate reads its ecpm and binds it, and dismiss()
     * destroys it.
     */
    lateinit var drawFeedMedia: VortexDrawFeedMedia

    private val logTag = MobDrawFeedDialog::class.java.simpleName
    /**
     * Holds at most one live timer. startLockCountdown cancels any earlier one, and
     * releaseResources cancels it and clears the reference.
     */
    private var countDownTimer: CountDownTimer? = null

    /** 倒计时锁定期间为 true，倒计时结束后为 false */
    var isDismissBlocked: Boolean = true
        private set

    /**
     * Transitions: LOCKED until the countdown finishes, then UNLOCKED. The first MOVE after
     * interception gives DRAGGING. On release, a drag either goes to DISMISSING or returns to
     * UNLOCKED. Touch handling acts only in UNLOCKED or DRAGGING.
     */
    private enum class DialogState {
        /** 倒计时解锁中 */
        LOCKED,

        /** 已解锁可交互 */
        UNLOCKED,

        /** 拖拽中 */
        DRAGGING,

        /** 正在执行关闭动画 */
        DISMISSING
    }

    /** 弹窗当前状态机 */
    private var state = DialogState.LOCKED

    /** 上滑超过该距离即可触发关闭 */
    private val dismissThreshold by lazy { BasicResource.screenHeight / 15 }
    private val touchSlop: Int by lazy { ViewConfiguration.get(activity).scaledTouchSlop }
    /**
     * Rows must stay in descending minPrice order, because parseLockDuration returns the first row
     * whose minPrice is less than or equal to the price in whole yuan.
     */
    private val defaultLockConfig = """
[
  {"minPrice": 30, "lockSeconds": 15},
  {"minPrice": 15, "lockSeconds": 10},
  {"minPrice": 8,  "lockSeconds": 8},
  {"minPrice": 3,  "lockSeconds": 5}
]
""".trimIndent()

    /**
     * 启动锁定倒计时，期间不可取消 Dialog。
     * 倒计时结束：解锁，允许取消和上滑。
     */
    private fun startLockCountdown(durationMillis: Long = 5000L) {
        state = DialogState.LOCKED
        isDismissBlocked = true

        // Cancelling first keeps a repeated call from leaving two timers writing the same text.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(durationMillis, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // The +1 rounds the integer seconds up. For example, 9400 ms left gives 9 + 1 =
                // 10, so the label never shows 0 before onFinish runs.
                val remainingSeconds = (millisUntilFinished / 1000).toInt() + 1
                binding.countdownText.text = "${remainingSeconds}秒后继续上滑观看"
            }

            // Switching to UNLOCKED is what allows SwipeDismissLayout to start intercepting drags.
            // Back and outside-touch cancellation are also enabled here for the first time.
            override fun onFinish() {
                state = DialogState.UNLOCKED
                isDismissBlocked = false
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                binding.lockView.visibility = View.INVISIBLE
                binding.swipeUpGuide.visibility = View.VISIBLE
                binding.countdownText.text = "上滑继续观看"
            }
        }.also(CountDownTimer::start)
    }

    /**
     * Returns milliseconds. For example, ecpm 1600 fen is 16 yuan; that skips the 30 row and
     * matches the 15 row, giving 10000. A null price, or one under 300 fen, matches no row and
     * falls through to 5000.
     */
    private fun parseLockDuration(priceFen: Int?, config: String = defaultLockConfig): Long {
        // Integer division truncates, so 2999 fen counts as 29 yuan and gets the 10-second lock,
        // not the 15-second one.
        val money4Fen = (priceFen ?: 0).toLong() / 100
        try {
            val jsonArray = JSONArray(config)
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getJSONObject(i)
                val minPrice = item.optLong("minPrice", 0)
                val lockSeconds = item.optLong("lockSeconds", 5)
                // A missing minPrice defaults to 0, which matches any price, so such a row ends
                // the search.
                if (money4Fen >= minPrice) {
                    return lockSeconds * 1000
                }
            }
        } catch (e: Exception) {
            YouthLogger.info(logTag, "lockDurationConfig parse error: ${e.message}")
        }
        // Reached when no row matches or the JSON fails to parse. Either way the lock is 5
        // seconds.
        return 5000L
    }

    /**
     * 执行向上关闭动画
     */
    private fun animateDismiss(currentTranslation: Float) {
        // Setting DISMISSING first makes the touch handlers ignore further MOVE and UP events
        // while the exit animation runs.
        state = DialogState.DISMISSING
        val screenHeight = BasicResource.screenHeight.toFloat()
        val startTranslationY = currentTranslation
        val targetTranslationY = -screenHeight

        ValueAnimator.ofFloat(startTranslationY, targetTranslationY).apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                binding.root.translationY = animator.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // dismiss() is overridden to cancel the timer and destroy the ad before the
                    // dialog closes.
                    this@MobDrawFeedDialog.dismiss()
                }
            })
            // The animator is added to the list returned by getAnimators().
            getAnimators().add(this)
        }.start()
    }

    companion object {

        /**
         * Assigns the media before show(), because show() triggers onCreate, which reads
         * drawFeedMedia.
         */
        fun showDialog(activity: Activity, media: VortexDrawFeedMedia): MobDrawFeedDialog {
            val result = MobDrawFeedDialog(activity)
            result.drawFeedMedia = media
            result.show()
            return result
        }
    }

    private fun animateRestore(currentTranslation: Float) {
        // The state returns to UNLOCKED at the start of the animation, not at its end, so a new
        // drag can be intercepted while the dialog is still sliding back.
        state = DialogState.UNLOCKED
        ValueAnimator.ofFloat(currentTranslation, 0f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                binding.root.translationY = animator.animatedValue as Float
            }
            getAnimators().add(this)
        }.start()
    }

    private fun bindPlatformIcon(media: VortexDrawFeedMedia) {
        Logger.t("ReaderMediaManager").d("处理Draw信息流广告展示: " + media.mediaId)
        media.insertMediaShowListener { }
        media.registerTemplateInteraction(binding.drawFeedContainer)
        // An actual_slot_platform entry in mediaParams takes precedence over media.platform. Any
        // code other than the four listed gets the adx icon.
        val actualPlatform = media.mediaParams?.get("actual_slot_platform") as String?
        when (actualPlatform.orDefault { media.platform }) {
            "KS" -> binding.platformIcon.setImageResource(R.drawable.vortex_platform_ks)
            "BQT" -> binding.platformIcon.setImageResource(R.drawable.vortex_platform_bqt)
            "CSJ" -> binding.platformIcon.setImageResource(R.drawable.vortex_platform_csj)
            "YLH" -> binding.platformIcon.setImageResource(R.drawable.vortex_platform_ylh)
            else -> binding.platformIcon.setImageResource(R.drawable.vortex_platform_adx)
        }
    }

    /**
     *
     * @property downY Float 手指按下时的 Y 坐标
     * @property lastY Float 上一次 MOVE 事件的 Y 坐标
     * @property lastEventTime Long 上一次 MOVE 事件的时间戳
     * @property isDragStarted Boolean 当前是否已判定为拖拽手势
     *
     * ## 拦截规则
     * - 非 UNLOCKED 状态：不拦截
     * - UNLOCKED 状态：只有上滑距离超过 [touchSlop] 才拦截，其余放行给子 View
     */
    private inner class SwipeDismissLayout(context: Context) : FrameLayout(context) {
        private var downY = 0f
        private var lastY = 0f
        private var lastEventTime = 0L
        private var isDragStarted = false

        /**
         * Once this returns true, later events in the gesture go to this layout's onTouchEvent
         * instead of the children, so taps and downward moves still reach the ad.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            if (state != DialogState.UNLOCKED) return false

            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // rawY is screen-relative, so the positions stay correct even though this
                    // view's own translationY changes during the drag.
                    downY = ev.rawY
                    lastY = ev.rawY
                    lastEventTime = ev.eventTime
                    isDragStarted = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val totalDy = ev.rawY - downY
                    // 只有上滑距离超过 touchSlop 才拦截，向下滑动或微小位移放行
                    if (!isDragStarted && totalDy < -touchSlop) {
                        // The flag makes interception happen once per gesture. It is reset on
                        // DOWN, UP and CANCEL.
                        isDragStarted = true
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Always returns true, so this layout keeps receiving the gesture after interception. The
         * state check below decides whether anything moves.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downY = ev.rawY
                    lastY = ev.rawY
                    lastEventTime = ev.eventTime
                }

                MotionEvent.ACTION_MOVE -> {
                    if (state == DialogState.UNLOCKED || state == DialogState.DRAGGING) {
                        state = DialogState.DRAGGING
                        // The offset is measured from the DOWN point, so it already includes the
                        // slop distance. The view follows the finger in either direction.
                        val translation = ev.rawY - downY
                        binding.root.translationY = translation
                        lastY = ev.rawY
                        lastEventTime = ev.eventTime
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (state == DialogState.DRAGGING) {
                        val currentTranslationY = binding.root.translationY

                        // The gap is clamped to at least 1 ms so the division below cannot divide
                        // by zero.
                        val deltaTime = (ev.eventTime - lastEventTime).coerceAtLeast(1)
                        // Velocity is measured in px/s from the last MOVE to the UP event. For
                        // example, rising 30 px in 20 ms gives -1500.
                        val velocity = ((ev.rawY - lastY) / deltaTime) * 1000f

                        // Either condition is enough to dismiss: a drag past 1/15 of the screen
                        // height, or a fling faster than 300 px/s upward.
                        if (currentTranslationY < -dismissThreshold || velocity < -300) {
                            animateDismiss(currentTranslationY)
                        } else {
                            animateRestore(currentTranslationY)
                        }
                    }
                    isDragStarted = false
                }

                // A cancelled gesture always springs back and never dismisses, however far it was
                // dragged.
                MotionEvent.ACTION_CANCEL -> {
                    if (state == DialogState.DRAGGING) {
                        animateRestore(binding.root.translationY)
                    }
                    isDragStarted = false
                }
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wrapping the root lets the swipe layout see touches before the ad views inside it do.
        val swipeLayout = SwipeDismissLayout(activity)
        swipeLayout.addView(binding.root)
        setCenteredContent(swipeLayout)
        // The dialog stays non-cancelable until the countdown's onFinish enables cancellation.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val priceV1Fen = drawFeedMedia.ecpm
        val lockDurationConfig = ModuleMediaConfigHelper.getLockDurationConfig()
        // A null remote config falls back to the built-in table. An unparsable config also ends at
        // 5000 ms inside parseLockDuration.
        val duration = parseLockDuration(priceV1Fen, lockDurationConfig ?: defaultLockConfig)
        YouthLogger.info(logTag, "draw feed price =$priceV1Fen；duration=$duration")
        startLockCountdown(duration)

        bindPlatformIcon(drawFeedMedia)
    }

    override fun safeDismiss() {
        super.safeDismiss()
    }

    /**
     * Every close goes through here, including the one at the end of the swipe animation, so the
     * timer cannot fire after the dialog has closed.
     */
    override fun dismiss() {
        releaseResources()
        super.dismiss()
    }

    private fun releaseResources() {
        countDownTimer?.cancel()
        countDownTimer = null
        drawFeedMedia.destroy()
    }


}

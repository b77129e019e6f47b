/*
 * Runs the text reader. The catalogue of the book in the intent loads in the background into
 * ReaderStatus. openPosition then loads, splits and caches one chapter at a time for the page
 * view's measured size, and showPage draws a page. ReaderStatus.position is the shared cursor:
 * page turns, chapter jumps, bookmarks, drawer events and the reading history all read or replace
 * it. Around the pages, the media config drives feed ads on ad pages, a bottom banner, a splash
 * between chapters and reward-video unlocks for later chapters. Settings changes arrive through
 * the global BasicVariable.eventCallback, which this activity holds while open.
 */
package com.torbebex.reader.module.reader

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Layout
import android.text.StaticLayout
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import com.calmeno.novel.task.reward.impl.RewardScene
import com.mitabex.basic.db.repository.LocalDataRepository
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.media.vortex.hub.type.splash.VortexSplashMedia
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.talrovan.reader.databinding.ActivityReaderBinding
import com.talrovan.reader.databinding.MobViewDialogListFlowBinding
import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.reader.Position
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.utils.params.helper.ParamsHelper
import com.torbebex.reader.bean.ReaderAnimationType
import com.torbebex.reader.bean.reader.ChapterPager
import com.torbebex.reader.bean.reader.ChapterSeparated
import com.torbebex.reader.common.loader.ReaderMediaLoaderHelper
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.child.CatalogMarkFragment
import com.torbebex.reader.module.reader.child.ReaderTaskSheetFragment
import com.torbebex.reader.reader.ReaderConstants
import com.torbebex.reader.reader.ReaderDataManager
import com.torbebex.reader.reader.ReaderSetting
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.reader.helper.BookContentHelper
import com.torbebex.reader.reader.helper.ReaderMediaInsertHelper
import com.torbebex.reader.reader.separate.SeparateUtils
import com.torbebex.reader.utils.ReaderSettingUtils
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import net.ralterio.kit.mob.loader.MobListFlowMediaLoaderHelper
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog

/**
 * 阅读页：打开书籍（本地 TXT 或网络书籍），按页显示章节内容，翻页、切章，记录阅读位置；
 * 左侧为目录与书签面板，底部菜单有阅读设置与阅读任务。
 *
 * The extra "sequence" is the 0-based chapter index and "offset" the character offset in it;
 * without them the book's own position, else its reading history, is used.
 */
class ReaderActivity : BaseActivity() {

    var rewardScene: RewardScene? = null

    private lateinit var binding: ActivityReaderBinding
    private val catalogMarkFragment by lazy { CatalogMarkFragment() }
    private val disposables = CompositeDisposable()
    /**
     * Kept in a field so onDestroy can check by identity that the global callback is still this
     * one.
     */
    private val eventCallback: (String, HashMap<String, Any>?) -> Unit = { event, params -> onReaderEvent(event, params) }
    /**
     * Started and stopped with the activity's foreground time, and told about every page shown.
     */
    private val timeCounter = ReaderTimeCounter()
    private val brightnessBar by lazy { findViewById<SeekBar>(R.id.brightness) }
    private val bannerBinding by lazy { MobViewDialogListFlowBinding.bind(findViewById(R.id.reader_banner)) }
    private val mediaBinding by lazy { MobViewDialogListFlowBinding.bind(findViewById(R.id.reader_media)) }
    // The feed-ad views are bound as the ad dialogs bind theirs; the dialog itself is never shown.
    private val flowBinder by lazy { BaseMobMediaDialog(this) }
    private val bannerLoader = MobListFlowMediaLoaderHelper()
    private val pageMediaLoader = MobListFlowMediaLoaderHelper()
    private val unlockLoader = ReaderMediaLoaderHelper(false)
    private var bannerMedia: VortexFlowMedia? = null
    private var pageMedia: VortexFlowMedia? = null
    private var chapterSplash: VortexSplashMedia? = null
    /**
     * Counts chapters entered since the last chapter splash. Like chapterSplashesShown, it lasts
     * as long as the activity, so opening another book through onNewIntent does not reset it.
     */
    private var chaptersSinceSplash = 0
    private var chapterSplashesShown = 0
    /**
     * 0 means no banner has been requested yet.
     */
    private var bannerLoadedAt = 0L
    // Until then an ad page shown keeps its place (reader_inner_media_countdown).
    private var mediaPageUntil = 0L
    // The last chapter sequence a reward video unlocked, per book.
    private val unlockParams by lazy { ParamsHelper("DT_ReaderUnlock") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before the book opens, so events sent while it opens reach this reader.
        BasicVariable.eventCallback = eventCallback
        supportFragmentManager.beginTransaction().replace(R.id.catalog_container, catalogMarkFragment).commit()
        initMenu()
        applyTheme()
        applyBrightness()
        openBook(intent)
    }

    override fun onResume() {
        super.onResume()
        timeCounter.start()
    }

    override fun onPause() {
        super.onPause()
        timeCounter.stop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openBook(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        bannerMedia?.destroy()
        pageMedia?.destroy()
        chapterSplash?.destroy()
        bannerLoader.release()
        pageMediaLoader.release()
        unlockLoader.release()
        // A newer reader may have taken the callback over; in that case the callback and
        // ReaderStatus.isActive are left to it.
        if (BasicVariable.eventCallback === eventCallback) {
            BasicVariable.eventCallback = null
            ReaderStatus.isActive = false
        }
    }

    override fun shouldShowNightShadow(): Boolean = false

    override fun checkSupportSlideBack(): Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (ReaderSetting.useVolumeKeys && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // Volume down turns forward and volume up turns back; returning true stops the key
            // from reaching the default handling.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) nextPage() else previousPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun openBook(intent: Intent) {
        val book = intent.getSerializableExtra("book") as? Book ?: return finish()
        // The reading history is looked up only when the book carries no position, that is, a
        // sequence below 0.
        val history = if (book.sequence < 0) LocalDataRepository.getHistory(book.bookId) else null
        // Intent extras win over the history, and the history wins over the book; negative values
        // become 0. For example, a book with sequence -1, a history at chapter 4 and no extras
        // opens chapter 4.
        val group = intent.getIntExtra("sequence", history?.sequence ?: book.sequence).coerceAtLeast(0)
        val offset = intent.getIntExtra("offset", history?.offset ?: book.offset).coerceAtLeast(0)
        // Cancels any catalogue or chapter load still running for the previous book.
        disposables.clear()
        ReaderStatus.reset()
        ReaderStatus.isActive = true
        ReaderStatus.book = book
        ReaderStatus.position = Position(book.bookId, group)
        // Drops the split pages of the previous book or page size.
        ReaderDataManager.clearCache()
        disposables.add(Flowable.fromCallable { BookContentHelper.loadCatalog(book) }
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({
                // The chapters are added to ReaderStatus.chapters, which openPosition indexes by
                // group.
                ReaderStatus.chapters.addAll(it)
                openPosition(group, offset)
            }, { ToastUtil.showToast(R.string.h8h) }))
    }

    /**
     * Shows the page holding offset in chapter group (or the chapter's last page), splitting the
     * chapter into pages first unless it is cached.
     */
    fun openPosition(group: Int, offset: Int, fromEnd: Boolean = false) {
        val chapter = ReaderStatus.chapters.getOrNull(group) ?: return
        // Cached chapters are keyed by chapter sequence, not by group index.
        if (ReaderDataManager.cache.getChapter(chapter.sequence) != null) {
            return showChapter(group, offset, fromEnd)
        }
        if (binding.pageContent.width == 0) {
            // Split for the page view's own size: the layout listener opens this place once it has one.
            ReaderStatus.position = Position(ReaderStatus.book.bookId, group).also { it.offset = offset }
            return
        }
        // A locked chapter is unlocked first; on success the same call runs again and now finds
        // the chapter open.
        if (isLocked(chapter.sequence)) return unlockChapter(chapter.sequence) { openPosition(group, offset, fromEnd) }
        val book = ReaderStatus.book
        applyTextMetrics()
        // The width the pages are split for is the view's width without its padding and drawables.
        val width = (binding.pageContent.width - binding.pageContent.compoundPaddingLeft - binding.pageContent.compoundPaddingRight).toFloat()
        disposables.add(Flowable.fromCallable {
            // Loading and splitting run inside the Flowable. The content is then dropped from the
            // chapter, so only the pages are kept.
            chapter.content = BookContentHelper.loadContent(book, chapter)
            SeparateUtils.separate(chapter, width).also { chapter.content = null }
        }.compose(SchedulerHelper.schedulerHelper())
            .subscribe({
                // The pages go through ReaderMediaInsertHelper before caching, so the cached list
                // is the one that showPage and showPageMedia index.
                ReaderMediaInsertHelper.insert(chapter.sequence, it)
                ReaderDataManager.cache.putChapter(chapter.sequence, ChapterSeparated(chapter, it))
                showChapter(group, offset, fromEnd)
            }, { ToastUtil.showToast(R.string.h8h) }))
    }

    fun nextPage() {
        // An ad page that is still counting down blocks turning in both directions.
        if (isMediaCountingDown()) return
        val position = ReaderStatus.position
        // At a chapter's last page the turn moves on to the next chapter; at the last chapter
        // nothing happens.
        if (position.index + 1 < position.groupChildCount) {
            showPage(position.copy(index = position.index + 1), true)
        } else {
            nextChapter()
        }
    }

    fun previousPage() {
        if (isMediaCountingDown()) return
        val position = ReaderStatus.position
        if (position.index > 0) {
            showPage(position.copy(index = position.index - 1), false)
        } else if (position.group > 0) {
            // fromEnd opens the previous chapter at its last page.
            openPosition(position.group - 1, 0, true)
        }
    }

    fun nextChapter() {
        val group = ReaderStatus.position.group + 1
        if (group < ReaderStatus.chapters.size) {
            // A locked chapter is opened by its reward video instead.
            if (!isLocked(ReaderStatus.chapters[group].sequence)) showChapterSplash()
            openPosition(group, 0)
        }
    }

    /**
     * Every chapter_inner_splash_interval chapters read on, a splash ad at the chapter splash
     * position shows over the reader, chapter_inner_splash_count times while it is open; with no
     * fill the reader goes on.
     */
    private fun showChapterSplash() {
        val config = ModuleMediaConfigHelper.config
        // The splash is off when there is no splash position or the interval is 0 or less.
        if (config.chapterSplashPosition.isEmpty() || config.chapterInnerSplashInterval <= 0) return
        // The counter advances only while splashes remain. With interval 3 and count 2, the 3rd
        // and 6th chapters entered show a splash and later chapters none.
        if (chapterSplashesShown >= config.chapterInnerSplashCount || ++chaptersSinceSplash < config.chapterInnerSplashInterval) return
        chaptersSinceSplash = 0
        chapterSplashesShown++
        chapterSplash?.destroy()
        // Only one splash is kept: the older one is released before the next one loads.
        chapterSplash = VortexSplashMedia(config.chapterSplashPosition).apply {
            // The splash shows as soon as it loads, unless the reader is closing.
            insertRequestSuccessListener { if (!isFinishing) show(this@ReaderActivity) }
            loadSplashMedia(this@ReaderActivity, SlotRequestParams())
        }
    }

    fun previousChapter() {
        val group = ReaderStatus.position.group - 1
        // At the first chapter nothing happens; otherwise the previous chapter opens at its first
        // page.
        if (group >= 0) openPosition(group, 0)
    }

    /**
     * Marks the start of the page shown; the same place is not marked twice.
     */
    fun addBookmark() {
        val position = ReaderStatus.position
        val bookId = ReaderStatus.book.bookId
        // position.offset is the first character of the page shown, as set by showPage.
        if (!LocalDataRepository.updateBookmarkAndCheck(bookId, position.group, position.offset)) {
            LocalDataRepository.addBookmark(Bookmark().also {
                it.bookId = bookId
                it.sequence = position.group
                it.offset = position.offset
            })
        }
        // The toast shows whether the bookmark was added or an existing one was updated.
        ToastUtil.showToast("已添加书签")
    }

    private fun showChapter(group: Int, offset: Int, fromEnd: Boolean) {
        // buildPosition picks the page of the cached chapter that holds offset.
        val position = ReaderDataManager.buildPosition(ReaderStatus.book.bookId, group, offset)
        if (fromEnd) position.index = position.groupChildCount - 1
        showPage(position, null)
    }

    /**
     * @param forward the turn direction for the page animation; null shows the page at once
     */
    private fun showPage(position: Position, forward: Boolean?) {
        // A chapter that is not in the cache shows nothing.
        val separated = ReaderDataManager.cache.getChapter(ReaderStatus.chapters[position.group].sequence) ?: return
        val pager = separated.pagerList[position.index]
        // The position takes the page's start offset, so the history and bookmarks point at the
        // page start rather than at the requested offset.
        position.offset = pager.offset
        ReaderStatus.position = position
        binding.chapterName.text = ReaderStatus.getChapterName()
        // The page's lines are joined with line breaks; the split already decided where each line
        // ends.
        binding.pageContent.text = pager.pagerLineList.joinToString("\n") { it.content }
        // For example, the third page of twelve reads 3/12.
        binding.pageProgress.text = "${position.index + 1}/${position.groupChildCount}"
        timeCounter.onPageShown()
        showPageMedia(position, pager, forward)
        refreshBanner(pager.sequence)
        if (forward != null && ReaderSetting.animationType in SLIDE_ANIMATIONS) {
            // Turning forward, the page starts one width to the right; turning back, one width to
            // the left. It then slides in over 200 ms. With NONE or a null direction, the page
            // just appears in place.
            binding.pageContent.translationX = (if (forward) 1 else -1) * binding.pageContent.width.toFloat()
            binding.pageContent.animate().translationX(0f).setDuration(200).start()
        }
        // Every page shown is saved to the reading history with its chapter and start offset.
        BookContentHelper.saveHistory(ReaderStatus.book, "read", position.group, position.offset)
    }

    /**
     * An ad page shows a feed ad at its position in place of text; with no fill the page is dropped
     * and the reader goes on to the page it was turning to.
     */
    private fun showPageMedia(position: Position, pager: ChapterPager, forward: Boolean?) {
        // Hidden first, so a text page never keeps the last ad.
        mediaBinding.mobMediaContainer.visibility = View.GONE
        if (!pager.isChapterInner()) return
        // Checked inside the callbacks, because the ad can arrive after the reader has turned
        // away.
        val current = { ReaderStatus.position.let { it.group == position.group && it.index == position.index } }
        pageMediaLoader.requestMedia(this, "reader_inner", pager.mediaPosition, false, onAdNotReady = { _, _ ->
            runOnMain {
                val pagers = ReaderDataManager.cache.getChapter(pager.sequence)?.pagerList
                // The identity check stops a late callback from removing a page twice or removing
                // a different page.
                if (current() && pagers != null && pagers.getOrNull(position.index) === pager) {
                    pagers.removeAt(position.index)
                    // Turning forward shows the page that moved into the ad's index; turning back
                    // shows the page before it. With pages 0 to 5 and the ad at 3, forward shows
                    // the old page 4 at index 3, and backward shows page 2.
                    showPage(position.copy(index = if (forward == false) position.index - 1 else position.index, groupChildCount = pagers.size), null)
                }
            }
        }, onAdSuccess = { media ->
            runOnMain {
                // An ad that fills a page no longer shown is released unused.
                if (!current()) return@runOnMain media.destroy()
                pageMedia?.destroy()
                pageMedia = media
                // With a 5-second countdown configured, the page is held until 5000 ms from now.
                mediaPageUntil = SystemClock.elapsedRealtime() + ModuleMediaConfigHelper.config.readerInnerMediaCountdown * 1000L
                flowBinder.bindMediaByType(media, mediaBinding, View.GONE)
            }
        })
    }

    /**
     * While a shown ad page counts down, the page stays and says how long.
     */
    private fun isMediaCountingDown(): Boolean {
        val left = mediaPageUntil - SystemClock.elapsedRealtime()
        // No countdown runs unless the ad container is visible, so an ad page without fill never
        // blocks turning.
        if (left <= 0 || mediaBinding.mobMediaContainer.visibility != View.VISIBLE) return false
        // The remaining time rounds up to whole seconds: 1500 ms shows 2, and 1000 ms shows 1.
        ToastUtil.showToast("${(left + 999) / 1000}秒后可翻页")
        return true
    }

    /**
     * From reader_banner_start_sequence on, a feed ad at the banner position shows under the page; a
     * page turned reader_banner_refresh_interval seconds after the last load loads another. With no
     * fill the bar keeps what it shows.
     */
    private fun refreshBanner(sequence: Int) {
        val config = ModuleMediaConfigHelper.config
        val now = SystemClock.elapsedRealtime()
        // Nothing new shows when there is no banner position or the chapter sequence is before the
        // start sequence.
        if (config.bannerListFlowPositionId.isEmpty() || sequence < config.readerBannerStartSequence) return
        // With a 30-second interval, pages turned within 30 s of the last request change nothing.
        if (bannerLoadedAt > 0 && now - bannerLoadedAt < config.readerBannerRefreshInterval * 1000) return
        // The time is stamped before the request, so a request without fill also waits out the
        // interval.
        bannerLoadedAt = now
        bannerLoader.requestMedia(this, "reader_banner", config.bannerListFlowPositionId, false, onAdNotReady = { _, _ -> }, onAdSuccess = { media ->
            runOnMain {
                // The old banner is released only when a new one arrives.
                bannerMedia?.destroy()
                bannerMedia = media
                flowBinder.bindMediaByType(media, bannerBinding, bannerBinding.mobMediaContainer.visibility)
            }
        })
    }

    /**
     * From reader_unlock_start_sequence on, a chapter opens once a reward video at the reader's
     * mixed position unlocked it; one unlock opens reader_unlock_sequence_interval chapters from it
     * (and leaves the chapters before it open).
     */
    private fun isLocked(sequence: Int): Boolean {
        val config = ModuleMediaConfigHelper.config
        // Nothing is locked without a mixed position. With start 10, interval 5 and nothing
        // unlocked, sequences below 10 are open and 10 is locked. Unlocking 10 stores 14, which
        // opens 10 to 14, so 15 asks again.
        return config.readerMixedPositionId.isNotEmpty() && sequence >= config.readerUnlockStartSequence &&
                sequence > unlockParams.getInt(ReaderStatus.book.bookId, 0)
    }

    /**
     * With reader_unlock_reward_verify set, a video closed before its reward unlocks nothing; with no
     * fill the reader stays where it is.
     */
    private fun unlockChapter(sequence: Int, onUnlocked: () -> Unit) {
        val config = ModuleMediaConfigHelper.config
        unlockLoader.requestAd(this, "reader_unlock", config.readerMixedPositionId, true,
            onAdNotReady = { _, _ -> runOnMain { ToastUtil.showToast("暂无解锁视频，请稍后再试") } },
            onAdClosed = { rewarded, _ ->
                runOnMain {
                    // A verify setting of 0 unlocks on close even without the reward.
                    if (rewarded || config.readerUnlockRewardVerify == 0) {
                        // Stores the last open sequence for this book.
                        unlockParams.putInt(ReaderStatus.book.bookId, sequence + config.readerUnlockSequenceInterval - 1)
                        // onUnlocked retries the open that was waiting for the unlock.
                        onUnlocked()
                    } else {
                        ToastUtil.showToast("看完视频才能解锁本章")
                    }
                }
            })
    }

    /**
     * Text size and line spacing from the settings, and the lines that fit on a page. The split
     * measures with the page view's paint, and its lines are counted on a layout made as the view
     * makes its own (CJK lines take the fallback font's taller line spacing), so a page's lines
     * all show.
     */
    private fun applyTextMetrics() {
        val view = binding.pageContent
        // The sp font size is turned into pixels for this screen.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ReaderSetting.fontSize.toFloat(), resources.displayMetrics))
        view.setLineSpacing(0f, ReaderSetting.fontScale)
        // The shared paint copies the view's paint, so the split measures text the way the view
        // draws it.
        ReaderConstants.textPaint.set(view.paint)
        ReaderConstants.contentHeight = (view.height - view.compoundPaddingTop - view.compoundPaddingBottom).toFloat()
        // The sample is one CJK character per line, two lines more than contentHeight divided by
        // the text size. For example, a 1000 px page with 48 px text gives 22 lines.
        val sample = List((ReaderConstants.contentHeight / view.textSize).toInt() + 2) { "中" }.joinToString("\n")
        // The width is at least 1, so the layout can be built before the view has a width.
        val width = (view.width - view.compoundPaddingLeft - view.compoundPaddingRight).coerceAtLeast(1)
        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StaticLayout.Builder.obtain(sample, 0, sample.length, view.paint, width)
                .setLineSpacing(0f, ReaderSetting.fontScale)
                .setIncludePad(view.includeFontPadding)
                .setUseLineSpacingFromFallbacks(view.isFallbackLineSpacing)
                .build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(sample, view.paint, width, Layout.Alignment.ALIGN_NORMAL, ReaderSetting.fontScale, 0f, view.includeFontPadding)
        }
        // The line height is the distance between the tops of the first two lines.
        ReaderConstants.lineHeight = (layout.getLineTop(1) - layout.getLineTop(0)).toFloat()
        // Lines per page are the sample lines whose bottom fits inside contentHeight.
        ReaderConstants.lineCount = (0 until layout.lineCount).count { layout.getLineBottom(it) <= ReaderConstants.contentHeight }
    }

    /**
     * ReaderSetting.brightness is a percentage of the window's brightness; 0 follows the system.
     */
    private fun applyBrightness() {
        val brightness = ReaderSetting.brightness
        window.attributes = window.attributes.also {
            // For example, 40 sets 0.4, and 0 hands brightness back to the system.
            it.screenBrightness = if (brightness > 0) brightness / 100f else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        }
        findViewById<TextView>(R.id.brightness_text).text = if (brightness > 0) "亮度：$brightness%" else "亮度：跟随系统"
    }

    private fun applyTheme() {
        binding.readerLayout.setBackgroundColor(ReaderSettingUtils.getBackgroundColor())
        val textColor = ReaderSettingUtils.getTextColor()
        binding.chapterName.setTextColor(textColor)
        binding.pageContent.setTextColor(textColor)
        binding.pageProgress.setTextColor(textColor)
        refreshSettingViews()
    }

    private fun onReaderEvent(event: String, params: HashMap<String, Any>?) {
        when (event) {
            "reader_position_changed" -> {
                // A position picked in the catalogue or the bookmarks closes the drawer and opens
                // that chapter at the given offset.
                binding.root.closeDrawers()
                (params?.get("position") as? Position)?.let { openPosition(it.group, it.offset) }
            }
            "reader_font_size_changed" -> {
                // A new font size changes every page break, so all splits are dropped and the
                // place shown is split again at its offset.
                ReaderDataManager.clearCache()
                refreshSettingViews()
                openPosition(ReaderStatus.position.group, ReaderStatus.position.offset)
            }
            "backdrop_mode_changed" -> applyTheme()
            "night_mode_changed" -> initNightShadowView(ReaderSettingUtils.isNightMode(), false)
            "animation_mode_changed" -> refreshSettingViews()
            "close_catalog_mark" -> binding.root.closeDrawers()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMenu() {
        // Chapters are split for the page view's size, so a new size splits the place shown again.
        binding.pageContent.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) binding.pageContent.post {
                ReaderDataManager.clearCache()
                openPosition(ReaderStatus.position.group, ReaderStatus.position.offset)
            }
        }
        binding.pageContent.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The tap position is taken as a fraction of the width: the left third turns back,
                // the right third turns forward, and the middle shows the menu. Any tap while the
                // menu shows only hides it.
                val x = event.x / view.width
                when {
                    binding.menuLayout.visibility == View.VISIBLE -> binding.menuLayout.visibility = View.GONE
                    x < 1 / 3f -> previousPage()
                    x > 2 / 3f -> nextPage()
                    else -> binding.menuLayout.visibility = View.VISIBLE
                }
            }
            // Every touch is consumed, so the view itself handles no clicks.
            true
        }
        binding.previousChapter.setOnClickListener { previousChapter() }
        binding.nextChapter.setOnClickListener { nextChapter() }
        binding.catalog.setOnClickListener { binding.root.openDrawer(GravityCompat.START) }
        binding.addBookmark.setOnClickListener { addBookmark() }
        binding.task.setOnClickListener { ReaderTaskSheetFragment.show(supportFragmentManager, "Reader") }
        // Listening starts at the chapter read: the book's sequence is the chapter shown.
        findViewById<View>(R.id.listen).setOnClickListener { ListenerActivity.startActivity(this, ReaderStatus.book) }
        brightnessBar.progress = ReaderSetting.brightness
        brightnessBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Each move of the bar saves and applies the brightness at once, and progress 0
                // returns to the system value.
                ReaderSetting.brightness = progress
                applyBrightness()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
        binding.setting.setOnClickListener {
            binding.settingLayout.visibility = if (binding.settingLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Font size stays between minFontSize and maxFontSize.
        binding.fontMinus.setOnClickListener { ReaderSetting.fontSize = (ReaderSetting.fontSize - 1).coerceAtLeast(ReaderSetting.minFontSize) }
        binding.fontPlus.setOnClickListener { ReaderSetting.fontSize = (ReaderSetting.fontSize + 1).coerceAtMost(ReaderSetting.maxFontSize) }
        binding.volumeKeys.setOnClickListener {
            ReaderSetting.useVolumeKeys = !ReaderSetting.useVolumeKeys
            refreshSettingViews()
        }
        // Each option keeps its value in its tag for refreshSettingViews.
        for ((mode, name) in THEMES) {
            binding.themeLayout.addView(optionView(name, mode) { ReaderSetting.themeMode = mode })
        }
        for ((type, name) in ANIMATIONS) {
            binding.animationLayout.addView(optionView(name, type) { ReaderSetting.animationType = type })
        }
        binding.root.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                catalogMarkFragment.refreshTitle()
                catalogMarkFragment.updateTheme()
                catalogMarkFragment.updateBackground()
            }
        })
    }

    private fun optionView(name: String, value: Any, onClick: () -> Unit) = TextView(this).apply {
        text = name
        tag = value
        gravity = Gravity.CENTER
        setPadding(0, BasicResource.toPxValue(12), 0, BasicResource.toPxValue(12))
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        setOnClickListener { onClick() }
    }

    /**
     * The chosen theme and animation are marked, with the font size and the volume-key switch.
     */
    private fun refreshSettingViews() {
        binding.fontSize.text = ReaderSetting.fontSize.toString()
        binding.volumeKeys.text = if (ReaderSetting.useVolumeKeys) "音量键翻页：开" else "音量键翻页：关"
        for (view in binding.themeLayout.children + binding.animationLayout.children) {
            // One loop covers both rows: a view is marked when its tag equals the current theme or
            // the current animation.
            val selected = view.tag == ReaderSetting.themeMode || view.tag == ReaderSetting.animationType
            (view as TextView).setTextColor(if (selected) BasicResource.orangeVivid else BasicResource.white)
        }
    }

    companion object {
        private val THEMES = listOf(51 to "白色", 52 to "米黄", 53 to "淡蓝", 54 to "护眼", 55 to "粉色", 61 to "夜间")
        private val ANIMATIONS = listOf(
            ReaderAnimationType.OVERLAP to "覆盖",
            ReaderAnimationType.TRANSLATION to "平移",
            ReaderAnimationType.CURL to "仿真",
            ReaderAnimationType.NONE to "无"
        )
        /**
         * NONE is left out, so it turns pages without sliding.
         */
        private val SLIDE_ANIMATIONS = setOf(ReaderAnimationType.OVERLAP, ReaderAnimationType.TRANSLATION, ReaderAnimationType.CURL)

        fun start(activity: Activity, book: Book, from_page: String = "", from_module: String = "") {
            activity.startActivity(
                Intent(activity, ReaderActivity::class.java)
                    .putExtra("book", book)
                    .putExtra("from_page", from_page)
                    .putExtra("from_module", from_module)
            )
        }

        fun startActivity(activity: Activity, book: Book, from_page: String = "", content: String = "") {
            // content is passed on as from_module.
            start(activity, book, from_page, content)
        }
    }
}

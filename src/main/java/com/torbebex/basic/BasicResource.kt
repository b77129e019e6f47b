/*
 * Caches Android resources, display metrics, view configuration, a bundled typeface and many ARGB
 * colours in one singleton, computing each value on first read and reusing it afterwards. Most
 * values hang off the lazily chosen Resources: display metrics come from it, and density, scaled
 * density and screen size come from those metrics. The first access therefore fixes the whole
 * chain for the life of the process, so later configuration changes are not reflected. Colours are
 * parsed from hex strings by Color.parseColor only when first read. Helper functions convert
 * between px, dp and sp using the cached metrics with round-half-up, load drawables with their
 * bounds preset, and read the status bar height from system resources on every call.
 */
package com.torbebex.basic

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.ViewConfiguration
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/**
 * 对常用资源进行缓存操作（页面刷新的时候不必多次进行加载）
 */
internal object BasicResource {

    /**
     * resources
     */
    val resources: Resources by lazy {
        // Uses the application's resources once the application is initialized, otherwise
        // Resources.getSystem(), which holds only platform resources and default metrics. Because
        // the value is lazy, whichever branch runs on first access is kept, so reading this before
        // initialization pins the system resources and their metrics for good.
        if (BasicApplication.checkApplicationInitialized())
            // The elvis falls back to system resources if the application returns null resources.
            BasicApplication.application.resources ?: Resources.getSystem()
        else
            Resources.getSystem()
    }

    /**
     * DisplayMetrics
     */
    val displayMetrics: DisplayMetrics by lazy { resources.displayMetrics }

    /**
     * density
     */
    val density: Float by lazy { displayMetrics.density }

    /**
     * scaledDensity
     */
    val scaledDensity: Float by lazy { displayMetrics.scaledDensity }

    /**
     * screenWidth
     */
    val screenWidth: Int by lazy { displayMetrics.widthPixels }

    /**
     * screenHeight
     */
    val screenHeight: Int by lazy { displayMetrics.heightPixels }

    /**
     * viewConfiguration
     */
    val viewConfiguration: ViewConfiguration by lazy {
        // Unlike resources, this does not check initialization, so the first read of
        // viewConfiguration or touchSlop relies on BasicApplication.application already being
        // available.
        ViewConfiguration.get(BasicApplication.application)
    }

    /**
     * touchSlop
     */
    val touchSlop: Int by lazy { viewConfiguration.scaledTouchSlop }

    /**
     * Barlow-Bold typeface
     */
    val typeface: Typeface by lazy {
        // Reads the font from the application's assets. If loading throws, the lazy delegate
        // caches nothing, so the next read of typeface tries again.
        Typeface.createFromAsset(
            BasicApplication.application.assets,
            "fonts/Barlow-Bold.ttf"
        )
    }

    /**
     * white smoke
     */
    @get:ColorInt
    val whiteSmoke by lazy { Color.parseColor("#FFF5F5F5") }

    /**
     * white dim 80%
     */
    @get:ColorInt
    val whiteSoft by lazy { Color.parseColor("#CCFFFFFF") }

    /**
     * black dim 80%
     */
    @get:ColorInt
    val blackDim80 by lazy { Color.parseColor("#CC000000") }

    /**
     * black tint 10%
     */
    @get:ColorInt
    val blackTint10 by lazy { Color.parseColor("#1A000000") }

    /**
     * white faint 30%
     */
    @get:ColorInt
    val whiteFaint30 by lazy { Color.parseColor("#4DFFFFFF") }

    /**
     * 古金色
     */
    @get:ColorInt
    val goldTan by lazy { Color.parseColor("#FFC29043") }

    /**
     * 古铜色
     */
    @get:ColorInt
    val bronze by lazy { Color.parseColor("#FFB27F36") }

    /**
     * 接近漆黑
     */
    @get:ColorInt
    internal val blackSoft by lazy { Color.parseColor("#FF191919") }

    /**
     * 接近非漆黑
     */
    @get:ColorInt
    internal val nearBlack by lazy { Color.parseColor("#FF1B1B1B") }

    /**
     * 常见的灰色调值之一，用于灰色背景或分隔线
     */
    @get:ColorInt
    internal val gray9B by lazy { Color.parseColor("#FF9B9B9B") }

    /**
     * 蓝钢色 — 具有灰蓝色调的明亮蓝色，常用于强调背景或按钮
     */
    @get:ColorInt
    internal val blueSteel by lazy { Color.parseColor("#FF4D91D0") }

    /**
     * 鲜红色 — 明亮且饱和的红色，通常用于警示或错误信息
     */
    @get:ColorInt
    internal val redBright by lazy { Color.parseColor("#FFFA0615") }

    /**
     * 奶油色 — 相比白色略微偏灰/偏暖的色彩
     */
    @get:ColorInt
    internal val cream by lazy { Color.parseColor("#FFFFEBC3") }

    /**
     * 琥珀色 — 深黄色或金黄色，常用于警告信息或图表
     */
    @get:ColorInt
    internal val amber by lazy { Color.parseColor("#FFFF8700") }

    /**
     * 深橙色 — 饱和橙色
     */
    @get:ColorInt
    internal val orangeDeep by lazy { Color.parseColor("#FFFF3E05") }

    /**
     * 柠檬黄 — 明亮纯黄色
     */
    @get:ColorInt
    internal val yellowLemon by lazy { Color.parseColor("#FFFFF44B") }

    /**
     * 绿色 — 明亮成功/安全色
     */
    @get:ColorInt
    internal val greenMid by lazy { Color.parseColor("#FF10BB4B") }

    /**
     * 深红色 — 常用于错误或警报元素
     */
    @get:ColorInt
    internal val redDark by lazy { Color.parseColor("#FFC20A00") }

    /**
     * 珊瑚红 — 柔和色调，暖红色
     */
    @get:ColorInt
    internal val coralRed by lazy { Color.parseColor("#FFFF5539") }

    /**
     * 番茄红 — 非常饱和的红橙色
     */
    @get:ColorInt
    internal val tomatoRed by lazy { Color.parseColor("#FFFF4322") }

    /**
     * 中灰色 — 中性阴影色
     */
    @get:ColorInt
    internal val mediumGray by lazy { Color.parseColor("#FF888888") }

    /**
     * 橄榄色 — 绿黄混合色，用于自然风主题
     */
    @get:ColorInt
    internal val greenOlive by lazy { Color.parseColor("#FF599E41") }

    /**
     * 铁锈红 — 暖棕红色
     */
    @get:ColorInt
    internal val redRust by lazy { Color.parseColor("#FFDE4429") }

    /**
     * 陶土色 — 暖色调橙棕色，中性暖调
     */
    @get:ColorInt
    internal val terracotta by lazy { Color.parseColor("#FFA45646") }

    /**
     * white faint 20%
     */
    @get:ColorInt
    val whiteFaint20 by lazy { Color.parseColor("#33FFFFFF") }

    /**
     * 灰色 E2
     */
    @get:ColorInt
    val grayE2 by lazy { Color.parseColor("#FFE2E2E2") }

    /**
     * pink red
     */
    @get:ColorInt
    val pinkRed by lazy { Color.parseColor("#FFFF3953") }

    /**
     * silver light
     */
    @get:ColorInt
    val silverLight by lazy { Color.parseColor("#FFCDCDCD") }

    /**
     * vermilion
     */
    @get:ColorInt
    val vermilion by lazy { Color.parseColor("#FFF34526") }

    /**
     * yellow
     */
    @get:ColorInt
    val yellow by lazy { Color.parseColor("#FFFFC900") }

    /**
     * gold yellow
     */
    @get:ColorInt
    val goldYellow by lazy { Color.parseColor("#FFFFDF00") }

    /**
     * slate
     */
    @get:ColorInt
    val slate by lazy { Color.parseColor("#FF3C5161") }

    /**
     * indigo
     */
    @get:ColorInt
    val indigo by lazy { Color.parseColor("#FF3C3B5D") }

    /**
     * olive brown
     */
    @get:ColorInt
    val oliveBrown by lazy { Color.parseColor("#FF625B3E") }

    /**
     * maroon
     */
    @get:ColorInt
    val maroon by lazy { Color.parseColor("#FF5F3B3F") }

    /**
     * black half
     */
    @get:ColorInt
    internal val blackHalf by lazy { Color.parseColor("#80000000") }

    /**
     * blue sky
     */
    @get:ColorInt
    internal val blueSky by lazy { Color.parseColor("#FFD3E5FF") }

    /**
     * blue
     */
    @get:ColorInt
    internal val blue by lazy { Color.parseColor("#FF2196F3") }

    /**
     * orange terra
     */
    @get:ColorInt
    internal val orangeTerra by lazy { Color.parseColor("#FFF06C2C") }

    /**
     * cream beige
     */
    @get:ColorInt
    internal val creamBeige by lazy { Color.parseColor("#FFF4EADD") }

    /**
     * brown dark
     */
    @get:ColorInt
    internal val brownDark by lazy { Color.parseColor("#FF594537") }

    /**
     * pink beige
     */
    @get:ColorInt
    internal val pinkBeige by lazy { Color.parseColor("#FFF0D8DD") }

    /**
     * black dim 70%
     */
    @get:ColorInt
    internal val blackDim70 by lazy { Color.parseColor("#B3000000") }

    /**
     * black dim 60%
     */
    @get:ColorInt
    internal val blackDim60 by lazy { Color.parseColor("#99000000") }

    /**
     * cream warm
     */
    @get:ColorInt
    internal val creamWarm by lazy { Color.parseColor("#FFF5E2C9") }

    /**
     * black tint 4%
     */
    @get:ColorInt
    internal val blackTint4 by lazy { Color.parseColor("#0A000000") }

    /**
     * black tint 20%
     */
    @get:ColorInt
    internal val blackTint20 by lazy { Color.parseColor("#33000000") }

    /**
     * 透明色
     */
    @get:ColorInt
    internal val transparent by lazy { Color.parseColor("#00000000") }

    /**
     * white dim 70%
     */
    @get:ColorInt
    internal val whiteDim70 by lazy { Color.parseColor("#B3FFFFFF") }

    /**
     * white half
     */
    @get:ColorInt
    internal val whiteHalf by lazy { Color.parseColor("#80FFFFFF") }

    /**
     * white translucent
     */
    @get:ColorInt
    internal val whiteTranslucent by lazy { Color.parseColor("#8FFFFFFF") }

    /**
     * white
     */
    @get:ColorInt
    internal val white by lazy { Color.parseColor("#FFFFFFFF") }

    /**
     * white faint 10%
     */
    @get:ColorInt
    internal val whiteFaint10 by lazy { Color.parseColor("#1AFFFFFF") }

    /**
     * 绿宝石 — 中等饱和绿色，常用于成功状态
     */
    @get:ColorInt
    internal val greenEmerald by lazy { Color.parseColor("#FF00C066") }

    /**
     * 鲑鱼粉 — 柔和粉色，暖色调
     */
    @get:ColorInt
    internal val salmon by lazy { Color.parseColor("#FFFF7B4D") }

    /**
     * 极浅灰 — 非常浅，几乎接近白色
     */
    @get:ColorInt
    internal val grayLightest by lazy { Color.parseColor("#FFF1F1F1") }

    /**
     * 沙色 — 柔和米色/沙色调
     */
    @get:ColorInt
    internal val sand by lazy { Color.parseColor("#FFD8C6A9") }

    /**
     * 黑色（不透明） — 纯不透明黑色
     */
    @get:ColorInt
    internal val blackOpaque by lazy { Color.parseColor("#FF000000") }

    /**
     * 森林绿 — 深绿色用于自然风主题
     */
    @get:ColorInt
    internal val greenForest by lazy { Color.parseColor("#FF00A94F") }

    /**
     * 亮绿色 — 活力充沛的绿色，通常用于成功元素
     */
    @get:ColorInt
    internal val greenBright by lazy { Color.parseColor("#FF0BBF66") }

    /**
     * 琥珀橙 — 中等饱和橙色
     */
    @get:ColorInt
    internal val amberOrange by lazy { Color.parseColor("#FFECA121") }

    /**
     * 深灰 — 常见中灰色
     */
    @get:ColorInt
    internal val darkGray by lazy { Color.parseColor("#FF666666") }

    /**
     * 灰 999 — 偏灰的标准灰色
     */
    @get:ColorInt
    internal val gray999 by lazy { Color.parseColor("#FF999999") }

    /**
     * mint green — 薄荷绿 — 柔和的清新绿色
     */
    @get:ColorInt
    internal val mintGreen by lazy { Color.parseColor("#FF31DA99") }

    /**
     * springGreen — 春绿 — 轻快的明亮绿色
     */
    @get:ColorInt
    internal val greenSpring by lazy { Color.parseColor("#FF2DDF94") }

    /**
     * 浅灰 — 非常浅的灰色，接近白色
     */
    @get:ColorInt
    internal val paleGray by lazy { Color.parseColor("#FFEFF1F3") }

    /**
     * 石墨色 — 深中性灰黑色
     */
    @get:ColorInt
    internal val graphite by lazy { Color.parseColor("#FF333333") }

    /**
     * 鲜橙色 — 明亮橙色
     */
    @get:ColorInt
    internal val orangeVivid by lazy { Color.parseColor("#FFFF3B05") }

    /**
     * 炭灰色 -- 偏灰的深色灰，用于背景或覆盖层
     */
    @get:ColorInt
    internal val charcoal by lazy { Color.parseColor("#FF1E1E1E") }

    /**
     * 黑变暗 30%
     */
    @get:ColorInt
    internal val blackDim30 by lazy { Color.parseColor("#4D000000") }

    /**
     * 浅灰色
     */
    @get:ColorInt
    internal val lightGray by lazy { Color.parseColor("#FFC4C4C4") }

    /**
     * 深炭灰色
     */
    @get:ColorInt
    internal val darkCharcoal by lazy { Color.parseColor("#FF222222") }

    /**
     * 珊瑚橙色
     */
    @get:ColorInt
    internal val orangeCoral by lazy { Color.parseColor("#FFFF672D") }

    /**
     * 苍白色 -- 浅灰色变体
     */
    @get:ColorInt
    internal val grayPale by lazy { Color.parseColor("#FFDBDBDC") }

    /**
     * 细微的黑色 40%
     */
    @get:ColorInt
    internal val blackFaint40 by lazy { Color.parseColor("#66000000") }

    /**
     * 明亮的蓝色 -- 比标准蓝色饱和程度更高、更明亮
     */
    @get:ColorInt
    internal val blueStrong by lazy { Color.parseColor("#FF0077D2") }

    /**
     * 中灰色
     */
    @get:ColorInt
    internal val grayMid by lazy { Color.parseColor("#FF7F7F7F") }

    /**
     * Looks up the platform dimension by name on every call instead of caching it; the lint
     * suppressions cover the discouraged getIdentifier lookup and the internal resource name.
     */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun readStatusBarHeight(): Int {
        // 获取状态栏高度的资源 ID
        return try {
            // getIdentifier returns 0 when no resource matches, which is why only positive ids are
            // used.
            val resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
            // getDimensionPixelSize converts the dimension to whole pixels, for example 24dp at
            // density 2.75 gives 66 px.
            if (resourceId > 0) Resources.getSystem().getDimensionPixelSize(resourceId) else 0
        } catch (e: Exception) {
            // Any exception is printed and yields 0, so callers see the same value for a missing
            // resource and for a failed lookup.
            e.printStackTrace()
            0
        }
    }

    /**
     * Being inline with a getter, every read calls readStatusBarHeight again, unlike the lazily
     * cached members above.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    inline val statusBarHeight: Int
        get() = readStatusBarHeight()

    /**
     * Uses the cached resources with a null theme, so theme attributes inside the drawable are not
     * resolved, and a null result from ResourcesCompat is passed through as null.
     */
    @Suppress("SameParameterValue")
    fun loadDrawable(@DrawableRes id: Int) =
        ResourcesCompat.getDrawable(resources, id, null)?.apply {
            // Presets bounds to the intrinsic size so the drawable can be drawn or used as a
            // compound drawable without further setup; a drawable without intrinsic size reports
            // -1, giving bounds of -1.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    /**
     * Divides pixels by density, adds 0.5 and truncates, which rounds half up for positive input:
     * 100 px at density 2.75 gives 36.36 + 0.5 = 36.86, so 36. For negative input toInt truncates
     * toward zero, so -10 px at density 2 gives -4.5 and then -4.
     */
    fun Number.pxToDp() = (this.toFloat() / displayMetrics.density + 0.5f).toInt()

    /**
     * Returns pxToDp of the receiver, so the receiver is taken as pixels and the result is in dp.
     */
    fun Number.numberToDp(): Int = pxToDp()

    /**
     * Multiplies by scaledDensity, which includes the user's font scale, then rounds half up: 14
     * sp at scaledDensity 3.3 gives 46.2 + 0.5 = 46.7, so 46 px.
     */
    fun spToPx(value: Number) = (value.toFloat() * displayMetrics.scaledDensity + 0.5f).toInt()

    /**
     * Returns spToPx of the receiver, so the result is in pixels, not sp.
     */
    fun Number.numberToSp(): Int = spToPx(this)

    /**
     * Alias of dpToPx: the value is in dp and the result is in pixels.
     */
    fun toPxValue(value: Number): Int = dpToPx(value)

    /**
     * Uses the cached density, which comes from the same display metrics as pxToDp, so the two
     * conversions agree: 16 dp at density 2.75 gives 44 + 0.5 = 44.5, so 44 px, and 44 px converts
     * back to 16 dp.
     */
    fun dpToPx(value: Number) = (value.toFloat() * density + 0.5f).toInt()
}

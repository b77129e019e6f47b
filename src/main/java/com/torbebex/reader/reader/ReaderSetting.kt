/*
 * Holds the reader's display preferences in one singleton. Most setters return early when the
 * value is unchanged, write the new value to its ReaderParamsUtil entry, and then report it
 * through BasicVariable.eventCallback when a callback is set. Changing themeMode recomputes the
 * background colour and its red, green and blue parts. animationType is read back from the stored
 * mode, not from its own field.
 */
package com.torbebex.reader.reader

import android.graphics.Color
import androidx.annotation.ColorInt
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.bean.ReaderAnimationType
import com.torbebex.reader.utils.ReaderSettingUtils
import com.google.gson.annotations.SerializedName

object ReaderSetting {

    // 当前背景色, 默认灰色
    @ColorInt
    var backgroundColor: Int = Color.GRAY
        /**
         * The setter is private, so the colour changes only through applyBackgroundColor, which
         * keeps the three channel floats below in step with it.
         */
        private set

    // 背景红色分量
    @Transient
    var backgroundRed: Float = Color.red(Color.GRAY) / 255.0f
        /**
         * Each channel is scaled into the range 0 to 1, so a channel of 255 gives 1.0 and a
         * channel of 0 gives 0.0.
         */
        private set

    // 背景绿色分量
    @Transient
    var backgroundGreen: Float = Color.green(Color.GRAY) / 255.0f
        private set

    // 背景蓝色分量
    @Transient
    var backgroundBlue: Float = Color.blue(Color.GRAY) / 255.0f
        private set

    var pageFlipEnabled: Boolean = true

    /**
     * Nothing is stored here; each read returns the current BasicVariable.currentFontSize.
     */
    val globalSetting: Int
        get() = BasicVariable.currentFontSize

    var isNightMode: Boolean = false

    @set:JvmName("setIsBackdrop")
    var isBackdrop: Boolean = false

    /**
     * All four show flags below return backdrop, and assigning any of them changes nothing, so
     * they follow backdrop together.
     */
    var isShowBook: Boolean
        get() = backdrop
        set(bool) {}

    var isShowProgress: Boolean
        get() = backdrop
        set(bool) {}

    var isShowPageNumber: Boolean
        get() = backdrop
        set(bool) {}

    var isShowBattery: Boolean
        get() = backdrop
        set(bool) {}

    /**
     * Starts from the stored single-hand mode, and every assignment, even an unchanged one, writes
     * back to that stored value.
     */
    var useVolumeKeys: Boolean = ReaderParamsUtil.readerSettingSingleHandMode.value
        set(value) {
            field = value
            ReaderParamsUtil.readerSettingSingleHandMode.value = value == true
        }

    var fontFamily: String = ReaderParamsUtil.readerSettingTypeface.value
        set(value) {
            // Typeface, font size and spacing all send the same "reader_font_size_changed" event
            // with the current position, so a listener handles any of the three the same way.
            if (field == value) {
                return
            }
            field = value
            ReaderParamsUtil.readerSettingTypeface.value = value
            val callback = BasicVariable.eventCallback
            if (callback != null) {
                callback.invoke(
                    "reader_font_size_changed",
                    hashMapOf(Pair("position", ReaderStatus.position))
                )
            }
        }

    // 字体大小
    @field:SerializedName("fontSize")
    var fontSize: Int = ReaderParamsUtil.readerSettingContentFontSize.value
        set(value) {
            if (field == value) {
                return
            }
            field = value
            ReaderParamsUtil.readerSettingContentFontSize.value = value
            val callback = BasicVariable.eventCallback
            if (callback != null) {
                callback.invoke(
                    "reader_font_size_changed",
                    hashMapOf(Pair("position", ReaderStatus.position))
                )
            }
        }

    /**
     * Stored under the content-spacing entry, not under a font-size entry.
     */
    var fontScale: Float = ReaderParamsUtil.readerSettingContentSpacing.value
        set(value) {
            if (field == value) {
                return
            }
            field = value
            ReaderParamsUtil.readerSettingContentSpacing.value = value
            val callback = BasicVariable.eventCallback
            if (callback != null) {
                callback.invoke(
                    "reader_font_size_changed",
                    hashMapOf(Pair("position", ReaderStatus.position))
                )
            }
        }

    // 61 为夜间模式
    var themeMode: Int = ReaderParamsUtil.readerSettingBackdropMode.value
        set(value) {
            // 非夜间模式时记录当前的背景
            if (field != 61) {
                // This runs before the equality check, so assigning any non-night mode, even the
                // current one, rewrites the stored light mode. Going from 3 to 61 stores 3, which
                // stays stored while night mode is on.
                ReaderParamsUtil.readerSettingLightBackdropMode.value = field
            }
            val previousMode = field
            if (previousMode != value) {
                // True whenever the mode crosses into or out of 61, so it means "toggled".
                // For example, 61 to 3 gives true.
                val nightToggled =
                    (previousMode != 61 && value == 61) || (previousMode == 61 && value != 61)
                // The colour is reloaded before any event fires, so listeners already see the new
                // background values. Switching from 3 to 5 sends only "backdrop_mode_changed",
                // while 3 to 61 sends "night_mode_changed" first.
                isNightMode = value == 61
                field = value
                ReaderParamsUtil.readerSettingBackdropMode.value = value
                reloadBackgroundColor()
                if (nightToggled) {
                    BasicVariable.eventCallback?.invoke(
                        "night_mode_changed",
                        null
                    )
                }
                BasicVariable.eventCallback?.invoke(
                    "backdrop_mode_changed",
                    null
                )
            }
        }

    // 阅读页面动画类型
    var animationType: ReaderAnimationType = ReaderAnimationType.OVERLAP
        get() {
            // The getter ignores the backing field and maps the stored mode; a value that matches
            // no listed type gives NONE.
            val mode = ReaderParamsUtil.readerSettingAnimationMode.value
            return if (mode == ReaderAnimationType.CURL.value) {
                ReaderAnimationType.CURL
            } else if (mode == ReaderAnimationType.LIST.value) {
                ReaderAnimationType.LIST
            } else if (mode == ReaderAnimationType.AUTO.value) {
                ReaderAnimationType.AUTO
            } else if (mode == ReaderAnimationType.LISTEN.value) {
                ReaderAnimationType.LISTEN
            } else {
                if (mode == ReaderAnimationType.OVERLAP.value) {
                    ReaderAnimationType.OVERLAP
                } else if (mode == ReaderAnimationType.TRANSLATION.value) {
                    ReaderAnimationType.TRANSLATION
                } else {
                    ReaderAnimationType.NONE
                }
            }
        }
        set(readerAnimationType) {
            // No equality check here, so setting the current type still saves it and fires
            // "animation_mode_changed".
            field = readerAnimationType
            ReaderParamsUtil.readerSettingAnimationMode.value = readerAnimationType.value
            val callback = BasicVariable.eventCallback
            if (callback != null) {
                callback.invoke(
                    "animation_mode_changed",
                    null
                )
            }
        }

    var pageMargin: Int = 80

    /**
     * Controls the four show flags above.
     */
    var backdrop: Boolean = true

    // 最小的字体大小
    @Transient
    val minFontSize: Int = 18

    // 最大的字体大小
    @Transient
    val maxFontSize: Int = 26

    var dimAmount: Float = 0.6f

    /**
     * The value is mirrored into BasicVariable.brightness on change but is not saved through
     * ReaderParamsUtil.
     */
    var brightness: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            BasicVariable.brightness = value
        }

    /**
     * Called only from the themeMode setter, after the new mode has been saved.
     */
    private fun reloadBackgroundColor() {
        applyBackgroundColor(ReaderSettingUtils.getBackgroundColor())
    }

    /**
     * Sets the colour and all three channel fields together, so they cannot disagree.
     */
    private fun applyBackgroundColor(color: Int) {
        backgroundColor = color
        backgroundRed = Color.red(color) / 255.0f
        backgroundGreen = Color.green(color) / 255.0f
        backgroundBlue = Color.blue(color) / 255.0f
    }

    // 当前选中的背景
    var backgroundIndex: Int = ReaderParamsUtil.readerSettingLightBackdropMode.value
        set(value) {
            // Uses the same stored light-mode entry that themeMode writes when it leaves a
            // non-night mode, and sends no event.
            if (field == value) {
                return
            }
            field = value
            ReaderParamsUtil.readerSettingLightBackdropMode.value = value
        }
}

/*
 * Holds the reader's persisted settings as typed wrappers over one ParamsHelper store, which is
 * created during the object's own initialization because the field initializers use it. Callers
 * read and write each setting through its value property, which caches in memory and persists
 * changes, and isDarkBackdropMode derives a flag from the backdrop setting.
 */
package com.torbebex.basic.utils.params

import com.torbebex.basic.utils.params.helper.ParamsHelper

object ReaderParamsUtil {

    private val paramsHelperLazy by lazy { createParamsHelper() }

    private val paramsHelper: ParamsHelper
        get() = paramsHelperLazy

    private fun createParamsHelper(): ParamsHelper = ParamsHelper("DT_ReaderParams")

    // 除媒体外的消耗时间毫秒值
    var withoutMediaElapsedRealtime = paramsHelper.ParamsLong("without_media_elapsed_realtime", -1)

    // 阅读设置-头部提示
    var readingSettingHeaderPrompt = paramsHelper.ParamsInt("reading_setting_header_prompt", 0)

    // 阅读设置背景
    var readerSettingBackdropMode = paramsHelper.ParamsInt("reader_setting_backdrop_mode", 0x36)

    // 阅读设置明亮背景
    var readerSettingLightBackdropMode = paramsHelper.ParamsInt("reader_setting_light_backdrop_mode", 0x33)

    // 阅读设置行间距
    var readerSettingContentSpacing = paramsHelper.ParamsFloat("reader_setting_content_spacing", 1.3f)

    // 阅读设置字体大小
    var readerSettingContentFontSize = paramsHelper.ParamsInt("reader_setting_content_font_size", 23)

    // 阅读设置单手模式
    var readerSettingSingleHandMode = paramsHelper.ParamsBoolean("reader_setting_single_hand_mode", false)

    // 阅读设置动画模式
    var readerSettingAnimationMode = paramsHelper.ParamsString("reader_setting_animation_mode", "overlap")

    // 阅读设置字体
    var readerSettingTypeface = paramsHelper.ParamsString("reader_setting_typeface", "system")

    // 阅读器屏幕朝向
    var readerScreenOrientation = paramsHelper.ParamsInt("reader_screen_orientation", 0)

    /**
     * Compares against 61, which differs from the 0x36 default, so this stays false until the
     * backdrop mode is set to 61.
     */
    val isDarkBackdropMode: Boolean
        get() = readerSettingBackdropMode.value == 61
}

/*
 * Maps the saved backdrop setting to a reader background colour and picks the text colour from the
 * dark-backdrop flag.
 */
package com.torbebex.reader.utils

import androidx.annotation.ColorInt
import com.torbebex.basic.BasicResource
import com.torbebex.basic.utils.params.ReaderParamsUtil

/**
 * 阅读背景 51~55 为日间主题，61 为夜间
 */
object ReaderSettingUtils {

    fun isNightMode(): Boolean = ReaderParamsUtil.isDarkBackdropMode

    @ColorInt
    fun getBackgroundColor(): Int {
        // Values not listed here, such as 54, fall back to creamBeige.
        return when (ReaderParamsUtil.readerSettingBackdropMode.value) {
            51 -> BasicResource.whiteSmoke
            52 -> BasicResource.creamWarm
            53 -> BasicResource.blueSky
            55 -> BasicResource.pinkBeige
            61 -> BasicResource.charcoal
            else -> BasicResource.creamBeige
        }
    }

    @ColorInt
    fun getTextColor(): Int = if (isNightMode()) BasicResource.whiteHalf else BasicResource.graphite
}

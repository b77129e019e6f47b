/*
 * Turns HTML strings into Spanned text in legacy mode, which separates block-level elements with
 * two newlines.
 */
package com.renrezo.base.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

object StringUtils {

    /**
     * 把服务端下发的 HTML 文本（如带 font 标签的标题）解析为富文本。
     */
    fun parseHtml(source: String): Spanned = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

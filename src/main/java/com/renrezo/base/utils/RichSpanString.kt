/*
 * Builds styled text by appending pieces whose styles cover exactly their own range. RichSpanned
 * collects span objects for one piece of text, appendSpanned appends that text and attaches every
 * collected span to the newly added range, and build runs a receiver block on a fresh instance.
 */
package com.renrezo.base.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * 富文本拼接，例如 RichSpanString.build { append("金币可"); appendSpan("随时兑换") { applyColor(color) } }。
 */
class RichSpanString : SpannableStringBuilder() {

    /**
     * The range starts at the length before appending, so after "金币可" (length 3), appending "随时兑换"
     * puts its spans over 3 until 7. Exclusive-exclusive flags keep text appended later from
     * taking on the style.
     */
    fun appendSpanned(spanned: RichSpanned): RichSpanString {
        val start = length
        append(spanned.text)
        spanned.spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    fun appendSpan(text: CharSequence, block: RichSpanned.() -> Unit): RichSpanString {
        return appendSpanned(RichSpanned(text).apply(block))
    }

    companion object {
        fun build(block: RichSpanString.() -> Unit): RichSpanString = RichSpanString().apply(block)
    }
}

/**
 * 一段带样式的文本，样式在拼入 RichSpanString 时应用到整段。
 */
class RichSpanned(val text: CharSequence) {

    internal val spans = mutableListOf<Any>()

    /**
     * @param size 像素
     */
    fun textSize(size: Number): RichSpanned {
        spans.add(AbsoluteSizeSpan(size.toInt()))
        return this
    }

    fun applyColor(@ColorInt color: Int): RichSpanned {
        spans.add(ForegroundColorSpan(color))
        return this
    }
}

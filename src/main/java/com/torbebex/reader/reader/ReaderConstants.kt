/*
 * Keeps the reader's shared layout and drawing values in one singleton. These are fixed limits,
 * two reusable fill paints, and mutable measurements that other code must assign before reading,
 * because most of them start at zero.
 */
package com.torbebex.reader.reader

import android.graphics.Paint
import com.torbebex.basic.BasicResource
import com.mitabex.basic.config.BaseParamConfig

object ReaderConstants {
    @Transient
    val maxLines: Int = 20

    @Transient
    val maxWidth: Int = 88

    @Transient
    val defaultIndent: Int = 32

    @Transient
    var bgPaint = Paint(2).apply {
        style = Paint.Style.FILL
        isDither = true
        isAntiAlias = true
    }

    @Transient
    var textPaint = Paint().apply {
        style = Paint.Style.FILL
        color = BasicResource.blackDim30
    }

    @Transient
    var separatorChar = '\u9ea4'

    var paragraphSpacing: Float = 0.0f

    var contentHeight: Float = 0.0f

    var density: Float = 0.0f

    @Transient
    var topPadding: Float = 0.0f

    var leftMargin: Float = 0.0f

    var pageCount: Int = 0

    var lineCount: Int = 0

    @Transient
    var textScale: Float = 0.0f

    var lineHeight: Float = 0.0f

    var marginBottom: Float = 0.0f

    @Transient
    var scrollOffset: Float = 0.0f

    /**
     * This reads BaseParamConfig.density, not the density field in this object, so it stays 0
     * while lineHeight is still 0.
     */
    val scaledSize: Float
        get() = BaseParamConfig.density * lineHeight
}

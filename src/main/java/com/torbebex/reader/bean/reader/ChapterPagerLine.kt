/*
 * Holds one laid-out line of reader text with the x position of every character, or an empty line
 * that stands for a media block of a given height. The text constructor stores the content and its
 * measurements, then spreads the line's free width over the gaps between characters. That step
 * reads layout sizes and the text paint from ReaderConstants.
 */
package com.torbebex.reader.bean.reader

import android.graphics.Rect

import com.torbebex.reader.reader.ReaderConstants
import com.torbebex.reader.reader.separate.SeparateUtils

import java.io.Serializable
import java.util.ArrayList

class ChapterPagerLine : Serializable {

    // 小说正文
    var content: String = ""
    // 本行有文字所占宽度
    var lineWidth: Float = 0.toFloat()
    // 本行最多可填充字数
    var completeLine: Int = -1
    // 本行是否是结束符结束
    var finishWithMarks: Boolean = false
    // 本行所有文字x轴开始位置
    var charPositions: ArrayList<Float> = ArrayList()

    // 开始位置
    var offset: Int = 0

    // 本行y轴位置
    var indexY: Float = 0f
    // 特殊行的高度
    var mediaHeight: Float = 0.toFloat()

    var widget: ChapterWidget? = null

    constructor()

    constructor(content: String,
                lineWidth: Float,
                completeLine: Int,
                finishWithMarks: Boolean,
                charPositions: ArrayList<Float>?,
                offset: Int = 0) {
        this.content = content
        this.lineWidth = lineWidth
        this.completeLine = completeLine
        this.finishWithMarks = finishWithMarks
        this.offset = offset
        // Must run last, because it reads content, lineWidth and finishWithMarks, which are set
        // just above.
        resetDrawPositionX(charPositions)
    }

    /**
     * Media line: passing null positions makes the position pass return at once, so charPositions
     * stays empty and only mediaHeight matters.
     */
    constructor(mediaHeight: Float) : this("", 0f, 1, false, null) {
        this.mediaHeight = mediaHeight
    }

    /**
     * 检测字符是否是结束符号
     */
    private fun checkEndPunctuateMark(c: Char): Boolean {
        // Scans, item by item, the list that SeparateUtils.endPunctuateMarks returns, fetching it
        // anew on each call.
        val list = SeparateUtils.endPunctuateMarks()
        var isEndPunctuateMarks = false

        for (i in list.indices) {
            if (c == list[i]) {
                isEndPunctuateMarks = true
                break
            }
        }

        return isEndPunctuateMarks
    }

    /**
     * 提前测量每个字符的绘制位置
     */
    private fun resetDrawPositionX(charPositions: ArrayList<Float>?) {
        // Also returns early for blank content; past this point charPositions must hold at least
        // one entry per character of content, since each index is read below.
        if (charPositions == null || charPositions.isEmpty() || content.isBlank()) return

        val charCount = content.length
        // Number of gaps that share the spare width; five characters give four gaps, or three when
        // the line ends with marks and its last character is left out.
        val rowCharCount = if (finishWithMarks) charCount - 2 else charCount - 1

        // Example: maxWidth 300, lineWidth 280 and four gaps give 5 extra per gap; with no gap the
        // spread is 0, which avoids dividing by zero.
        val spaceWidth = if (rowCharCount > 0) (ReaderConstants.maxWidth - lineWidth) / rowCharCount else 0f

        // Clears earlier results, so the list ends with exactly one entry per character.
        if (this.charPositions.isNotEmpty()) this.charPositions.clear()

        for (index in 0 until charCount) {
            // Each character moves right by its index times the spread; with spread 5, index 2
            // lands 10 past its measured x plus scrollOffset.
            var currentPosition = ReaderConstants.scrollOffset + charPositions[index] + index * spaceWidth
            val c = content[index]

            // Applies to a final end mark whether or not finishWithMarks is set.
            if (index == charCount - 1 && checkEndPunctuateMark(c)) {
                val rect = Rect()

                ReaderConstants.textPaint.getTextBounds(c.toString(), 0, 1, rect)

                // Takes back this character's last spread step, removes the glyph's left bearing,
                // and adds half the difference between half of contentHeight and the glyph width.
                currentPosition = currentPosition - spaceWidth - rect.left + ((ReaderConstants.contentHeight) / 2 - rect.width()) / 2
            }
            this.charPositions.add(currentPosition)
        }
    }

    override fun toString(): String {
        return "ChapterPagerLine(content='$content', lineWidth=$lineWidth, completeLine=$completeLine, finishWithMarks=$finishWithMarks, charPositions=$charPositions, indexY=$indexY, mediaHeight=$mediaHeight, offset=$offset)"
    }
}

/*
 * Describes one widget drawn on a page; generated equals uses only height, while each instance
 * gets its own random uuid.
 */
package com.torbebex.reader.bean.reader

import java.util.UUID

data class ChapterWidget(
        // 控件高度
        var height: Float) {
    // 控件的宽度
    var width: Float = 0.toFloat()
    // 控件要绘制的起始位置y轴
    var positionY: Float = 0.toFloat()
    // 控件的uuid
    var uuid = UUID.randomUUID().toString()
    // 控件的可见性
    var visible = true
    // 控件的自定义内容
    var text: String = ""
}

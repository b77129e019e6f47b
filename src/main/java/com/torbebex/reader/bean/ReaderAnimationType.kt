/*
 * Lists the reader's page-turn modes, each with the string stored as its setting.
 */
package com.torbebex.reader.bean

/**
 * 阅读页翻页动画，value 为保存的设置值
 */
enum class ReaderAnimationType(val value: String) {
    CURL("curl"),
    LIST("list"),
    AUTO("auto"),
    LISTEN("listen"),
    OVERLAP("overlap"),
    TRANSLATION("translation"),
    NONE("none")
}

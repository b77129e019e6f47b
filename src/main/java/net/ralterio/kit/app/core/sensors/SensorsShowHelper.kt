/*
 * Holds two shared sets, one of page names and one of element names, each created lazily; a name
 * added twice is kept once, and each set has its own clear method.
 */
package net.ralterio.kit.app.core.sensors

/**
 * 统计数据 显示
 */
object SensorsShowHelper {

    val pages: HashSet<String> by lazy { HashSet<String>() }
    val elements: HashSet<String> by lazy { HashSet<String>() }

    fun clearElements() {
        elements.clear()
    }

    fun clearPages() {
        pages.clear()
    }
}

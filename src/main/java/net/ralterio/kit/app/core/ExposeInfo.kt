package net.ralterio.kit.app.core

/**
 * 一本书的一次曝光：position 从 1 开始，source 为空时用 BookExposeHelper 的 source
 */
data class ExposeInfo(
    val bookId: String,
    val position: Int,
    val reqId: String,
    val source: String? = null
)

/*
 * Callback for a keyword the user picked; the string may be null.
 */
package com.renrezo.searchbook.interfaces

/**
 * 选中一个搜索关键词（如点了历史记录）
 */
interface OnKeyWordListener {
    fun onKeyWordSelected(s: String?)
}

package net.ralterio.kit.ext

import android.view.View
import net.ralterio.kit.utils.setDebouncedClick

/**
 * 单击：与 [setDebouncedClick] 相同，连续的点击只生效一次
 */
fun View.singleClick(block: (View) -> Unit) = setDebouncedClick(block)

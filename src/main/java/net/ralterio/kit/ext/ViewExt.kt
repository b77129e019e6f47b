package net.ralterio.kit.ext

import android.os.SystemClock
import android.view.View

/**
 * 单击：距上次生效的点击不足 800 毫秒的点击被忽略
 */
fun View.singleClick(block: (View) -> Unit) {
    var lastTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime >= 800) {
            lastTime = now
            block(it)
        }
    }
}

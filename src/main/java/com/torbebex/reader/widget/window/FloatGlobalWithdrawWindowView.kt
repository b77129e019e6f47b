package com.torbebex.reader.widget.window

import android.content.Context

/**
 * Withdraw reminder shown over the task pages.
 */
class FloatGlobalWithdrawWindowView(context: Context) : FloatWindowView(context) {

    fun release() {
        animate().cancel()
        text = ""
    }
}

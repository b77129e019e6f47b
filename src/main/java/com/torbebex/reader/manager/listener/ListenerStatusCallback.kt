/*
 * Reports a status integer with a Chapter that may be null, plus a separate stop notification.
 */
package com.torbebex.reader.manager.listener

import com.torbebex.basic.bean.Chapter

interface ListenerStatusCallback {

    fun onStatusChanged(status: Int, chapter: Chapter?)

    fun onStopped()
}

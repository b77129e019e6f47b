package com.torbebex.reader.bean.reader

/**
 * One paragraph of a chapter for listening, with its start in the chapter text.
 */
data class ListenerPeriod(
        var content: String,
        var offset: Int)

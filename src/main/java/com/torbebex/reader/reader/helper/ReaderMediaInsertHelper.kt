package com.torbebex.reader.reader.helper

/**
 * Media slots already placed in the cached chapters, keyed by chapter sequence; dropped with the
 * page cache.
 */
object ReaderMediaInsertHelper {

    private val insertedMarkers = HashMap<Int, ArrayList<String>>()

    fun clear() {
        insertedMarkers.clear()
    }
}

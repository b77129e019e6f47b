package net.ralterio.kit.utils.calendarutil

// Result codes: 1 success, 0 failure, -1 and -2 forwarded from the permission request.
fun interface OnCalendarCommonListener {

    /**
     * 1 and 0 arrive on the main thread.
     */
    fun onResult(result: Int)
}

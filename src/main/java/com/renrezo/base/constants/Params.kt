/*
 * Shared constants: request timeout, retry count, API host, and millisecond spans for half an
 * hour, an hour and a day in Int and Long forms.
 */
package com.renrezo.base.constants

object Params {
    const val requestTimeoutMillis = 180_000

    const val maxRetry = 3

    const val apiHost = "api.example"

    /**
     * 一天时间
     */
    const val dayMillis = 24 * 60 * 60 * 1000L

    /**
     * 半小时时间
     */
    const val halfHourMillis = 30 * 60 * 1000

    /**
     * 一小时时间
     */
    const val hourMillis = 1 * 60 * 60 * 1000

    /**
     * 一天时间
     */
    const val dayMillisInt = 24 * 60 * 60 * 1000

    /**
     * 一小时时间
     */
    const val hourMillisLong = 1 * 60 * 60 * 1000L

    /**
     * Unlike the rest, a var that any code can change.
     */
    var pageLimit = 400
}

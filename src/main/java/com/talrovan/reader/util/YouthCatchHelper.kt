package com.talrovan.reader.util

import com.renrezo.base.utils.YouthLogger

/**
 * Runs a block and logs what it throws instead of passing it on.
 */
object YouthCatchHelper {
    fun safeRun(runnable: Runnable) {
        try {
            runnable.run()
        } catch (throwable: Throwable) {
            YouthLogger.error(RunUtils.RUN_LOG_TAG, "safeRun error -->" + throwable.message)
        }
    }
}

/*
 * Turns a platform's result into listener calls for one slot request, and carries the context,
 * slot config and parameters the platform needs.
 */
package cn.almenex.vortex.basic.loader

import android.app.Activity
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.result.MediaResult
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.params.SlotRequestParams

/**
 * 一次代码位请求：平台通过 callback 回传结果，失败时上报错误
 */
class MediaRequestCallback<T>(
    val context: Activity,
    val slotConfig: MediaSlotConfig,
    val requestParams: SlotRequestParams,
    val loaderParams: MediaLoaderParams,
    private val listener: MediaRequestListener<T>
) {

    /**
     * Success depends only on non-null data: MediaResult(null, 3, "x") sends an error event with
     * code 3 and then calls onRequestFailed(3, "x").
     */
    val callback: (MediaResult<T>) -> Unit = { result ->
        val data = result.data
        if (data != null) {
            listener.onRequestSuccess(data)
        } else {
            MediaEventReporter.reportError(slotConfig, loaderParams, result.code, result.message)
            listener.onRequestFailed(result.code, result.message)
        }
    }
}

// Stand-in for com.bytedance.sdk.djx.IDJXService: the drama requests; pages start at 1.
package com.bytedance.sdk.djx

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

interface IDJXService {

    interface IDJXCallback<T> {
        fun onSuccess(data: T?, others: DJXOthers?)

        fun onError(error: DJXError)
    }

    fun requestDramaCategoryList(callback: IDJXCallback<List<String>>)

    fun requestAllDrama(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)

    fun requestDramaByCategory(category: String, page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)

    /** Favourite dramas, the latest favoured first. */
    fun getFavorList(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)

    /** Watched dramas, the latest watched first, each at the episode last played. */
    fun getDramaHistory(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)
}

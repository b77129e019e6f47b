/*
 * Supplies FlowableTransformers for compose(); handleResponse in ResponseExt applies
 * schedulerHelper. With schedulerIOHelper, callbacks arrive on an IO thread, so UI work there must
 * switch threads itself.
 */
package com.mitabex.basic.net.rx

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerHelper {

    /**
     * IO 线程请求，主线程回调
     */
    fun <T> schedulerHelper(): FlowableTransformer<T, T> =
        FlowableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    /**
     * IO 线程请求并回调
     */
    fun <T> schedulerIOHelper(): FlowableTransformer<T, T> =
        FlowableTransformer { it.subscribeOn(Schedulers.io()) }
}

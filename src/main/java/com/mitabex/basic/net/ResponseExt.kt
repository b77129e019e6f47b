package com.mitabex.basic.net

import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.net.rx.SchedulerHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/**
 * 主线程收到每个结果；请求失败只打印异常
 */
fun <T> Flowable<BasicResultV5<T>>.handleResponse(listener: (BasicResultV5<T>) -> Unit): Disposable =
    compose(SchedulerHelper.schedulerHelper()).subscribe({ listener(it) }, { it.printStackTrace() })

/**
 * 主线程回调，只有成功的结果交给 onSuccess
 */
fun <T> Flowable<BasicResultV5<T>>.handleApiResponse(onSuccess: YouthBasicResultV5Success<in T>): Disposable =
    handleResponse { if (it.checkRequestSuccess()) onSuccess.onSuccess(it.data) }

package com.torbebex.reader.widget.window

import android.content.Context
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Withdraw task window. Its progress and withdraw results are announced with 1, for the pages
 * that show the same task.
 */
class FloatTaskWithdrawWindowView(context: Context) : FloatWindowView(context) {

    companion object {
        private val taskProgress = PublishSubject.create<Int>()
        private val withdrawResult = PublishSubject.create<Int>()

        fun taskProgressObservable(): Observable<Int> = taskProgress

        fun withdrawResultObservable(): Observable<Int> = withdrawResult
    }
}

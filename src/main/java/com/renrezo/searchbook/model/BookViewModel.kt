/*
 * Requests the search page config and keeps its hot words in a companion-level list, so every
 * instance and the static getter see the last successful result. Each instance cancels its own
 * pending request when cleared.
 */
package com.renrezo.searchbook.model

import androidx.lifecycle.ViewModel
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * 搜索热词：请求结果存在伴生对象里，书城、我的、搜索页共用
 */
class BookViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * 请求搜索页配置，成功时更新热词后回调；失败时保留上次的热词，不回调
     */
    fun loadHotSearchWords(onLoaded: () -> Unit) {
        InternetV2RequestRepository.getInstance().requestSearchPageConfig()
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val data = it.data
                    if (it.checkResultAvailable() && data != null) {
                        // Only an available result with data replaces the words. Errors and
                        // unavailable results keep the previous list and skip onLoaded.
                        words = data.hotWords
                        onLoaded()
                    }
                },
                onError = {}
            ).addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
    }

    companion object {
        private var words: List<String> = emptyList()

        fun getHotSearchWords(): List<String> = words
    }
}

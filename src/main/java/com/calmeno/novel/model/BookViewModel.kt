/*
 * Wraps two server requests, one for the book city and one for the rank pages. A result reaches
 * responseBlock only when it passes its usability check and its data is non-null. Every
 * subscription goes into one CompositeDisposable that onCleared disposes.
 */
package com.calmeno.novel.model

import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.model.DisposableAndroidViewModel
import com.mitabex.basic.model.RankCategory
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * 书城与榜单的数据请求，回调都在主线程；ViewModel 清除后不再回调
 */
class BookViewModel : DisposableAndroidViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * 书城频道的卡片列表，带上 AppConfig 中筛选弹窗选中的各组 id（未选为 ""）
     */
    fun requestBookCityList(
        type: String,
        responseBlock: (MutableList<BookCityListItem>) -> Unit,
        failBlock: (Throwable?) -> Unit
    ) {
        // The filters are read on each request, so a choice confirmed in the filter dialog applies
        // to the next call.
        val (updateStatus, wordCountPref, genderPref) = AppConfigHelper.appConfig.recommendFilters.selectedIds()
        // failBlock gets null when the server answered but the result is unusable or has no data.
        // It gets the Throwable when the request itself failed.
        InternetV2RequestRepository.getInstance()
            .requestBookCityRecommend(type, updateStatus, wordCountPref, genderPref)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val data = it.data
                    if (it.checkResultAvailable() && data != null) responseBlock(data.toMutableList()) else failBlock(null)
                },
                onError = { failBlock(it) }
            ).addTo(disposables)
    }

    /**
     * 榜单的一级分类（各带二级分类）
     */
    fun loadRankCategories(
        type: String,
        responseBlock: (List<RankCategory>) -> Unit,
        failBlock: (Throwable?) -> Unit
    ) {
        // Only the categories of the response data are passed on.
        InternetV2RequestRepository.getInstance()
            .requestBookRankCateConfig(type)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val data = it.data
                    if (it.checkResultAvailable() && data != null) responseBlock(data.categories) else failBlock(null)
                },
                onError = { failBlock(it) }
            ).addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}

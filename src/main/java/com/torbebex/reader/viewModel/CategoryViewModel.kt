/*
 * Requests the home category config and regroups it by gender before posting it; a failed request
 * posts null.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torbebex.basic.bean.response.actual.CategoryCollect
import com.torbebex.basic.bean.response.actual.CategoryConfig
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * 分类页数据：首页分类按性别分为频道，每个频道一组，每个分类为 [分类名, 二级分类…]；请求失败时为 null
 */
class CategoryViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    private val categories = MutableLiveData<List<CategoryConfig>?>()

    fun categoryData(): LiveData<List<CategoryConfig>?> = categories

    fun loadCategories() {
        InternetV2RequestRepository.getInstance().requestHomeCategoryConfig()
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = { result ->
                    categories.value = result.data?.groupBy { it.gender }?.map { (gender, items) ->
                        val list = items.map { listOf(it.name) + it.subCategories.orEmpty() }
                        // The gender fills both of the collect's first two arguments.
                        CategoryConfig(gender, listOf(CategoryCollect(gender, gender, list)))
                    }
                },
                onError = { categories.value = null }
            ).addTo(disposables)
    }

    override fun onCleared() {
        // Uses dispose rather than clear, so the container refuses any later additions, which is
        // harmless once the ViewModel is finished.
        disposables.dispose()
    }
}

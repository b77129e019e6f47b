package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitabex.basic.model.TaskCenter
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.torbebex.basic.bean.response.actual.SignConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * The home screen's task centre and sign-in config. The task centre is kept in the companion so
 * every screen sees the same list; null after a failed request.
 */
class HomeViewModel : ViewModel() {

    private val signConfig = MutableLiveData<SignConfig?>()

    private val disposables = CompositeDisposable()

    fun getSignConfig(): LiveData<SignConfig?> = signConfig

    fun refresh() {
        disposables.add(ApiService.requestService.requestTaskCenter()
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({ taskCenterLiveData.value = if (it.checkResultAvailable()) it.data else null }, { taskCenterLiveData.value = null }))
        refreshSignConfig()
    }

    /**
     * [loaded] gets the new config, or null when the request fails.
     */
    fun refreshSignConfig(loaded: ((SignConfig?) -> Unit)? = null) {
        disposables.add(ApiService.requestService.requestSignConfig()
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({
                if (it.checkResultAvailable()) signConfig.value = it.data
                loaded?.invoke(it.data)
            }, { loaded?.invoke(null) }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        val taskCenterLiveData = MutableLiveData<TaskCenter?>()
    }
}

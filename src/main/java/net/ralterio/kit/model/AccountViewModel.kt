/*
 * Fetches the user's account and keeps it in a companion field shared by all instances, so
 * currentAccount returns null until the first successful refresh.
 */
package net.ralterio.kit.model

import androidx.lifecycle.ViewModel
import com.mitabex.basic.model.UserAccount
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * 用户账户：最近一次请求到的账户存在伴生对象里，各页面共用
 */
class AccountViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * 请求用户信息，成功时更新账户后回调；失败时保留上次的账户，不回调
     */
    fun refreshUserInfo(onRefreshed: () -> Unit) {
        ApiService.requestService.requestUserInfo().handleResponse {
            val data = it.data
            if (it.checkResultAvailable() && data != null) {
                account = data
                onRefreshed()
            }
        }.addTo(disposables)
    }

    override fun onCleared() {
        // Disposing cancels outstanding requests, so onRefreshed is not delivered after the owner
        // is gone.
        disposables.dispose()
    }

    companion object {
        private var account: UserAccount? = null

        @JvmStatic
        fun currentAccount(): UserAccount? = account
    }
}

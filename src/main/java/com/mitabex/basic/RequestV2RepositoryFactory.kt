/*
 * Acts as a singleton that pairs the local repository with the network repository. The user and
 * logout calls return the network Flowable unsubscribed, so they do nothing until the caller
 * subscribes. checkAppUpdate subscribes itself and reports through a RequestSubscriber. The clear
 * methods each empty one local store; their names do not match which store they clear.
 */
package com.mitabex.basic

import android.annotation.SuppressLint
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.User
import com.mitabex.basic.bean.ApplicationUpdate
import com.mitabex.basic.bean.user.BasicResultV4
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.mitabex.basic.net.RequestSubscriber
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.orhanobut.logger.Logger
import io.reactivex.Flowable
import org.json.JSONException

@SuppressLint("CheckResult")
class RequestV2RepositoryFactory {

    private val localRepository: LocalRequestRepository
    private val internetRepository: InternetV2RequestRepository

    init {
        localRepository = LocalRequestRepository.getInstance()
        internetRepository = InternetV2RequestRepository.getInstance()
    }

    /**
     * fetchUserInfo and fetchUserProfile take the same arguments and send the same loginThird
     * request.
     */
    fun fetchUserInfo(
        thirdUserId: Int?,
        thirdUserName: String?,
        token: String?
    ): Flowable<BasicResultV4<User>> {
        // Sends loginThird with the arguments passed straight through.
        return internetRepository.loginThird(thirdUserId, thirdUserName, token)
    }

    /**
     * Clears the stored user, not a cache.
     */
    fun clearLocalCache() {
        localRepository.clearUser()
    }

    /**
     * Clears the books.
     */
    fun clearLocalHistory() {
        localRepository.clearBooks()
    }

    fun checkAppUpdate(
        parameters: Map<String, String>,
        requestSubscriber: RequestSubscriber<ApplicationUpdate>
    ) {
        // If requestApplicationUpdate returns null, the safe calls skip the subscription and the
        // subscriber is never called. The returned subscription is not kept.
        internetRepository.requestApplicationUpdate()
            ?.compose(SchedulerHelper.schedulerIOHelper())
            ?.subscribe(
                { response ->
                    if (response != null && response.data != null) {
                        try {
                            // A JSONException thrown while the subscriber handles the data turns
                            // into an onError with the same message used when the response or its
                            // data is null.
                            requestSubscriber.onNext(response.data)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            requestSubscriber.onError(Throwable("获取版本更新异常！"))
                        }
                    } else {
                        requestSubscriber.onError(Throwable("获取版本更新异常！"))
                    }
                },
                { throwable: Throwable? -> requestSubscriber.onError(throwable!!) },
                { Logger.d("获取版本更新完成！") })
    }

    fun fetchUserProfile(
        thirdUserId: Int?,
        thirdUserName: String?,
        token: String?
    ): Flowable<BasicResultV4<User>> {
        // Calls loginThirdAccount, not loginThird, so this differs from fetchUserInfo.
        return internetRepository.loginThirdAccount(thirdUserId, thirdUserName, token)
    }

    fun getBookById(bookId: String): Book? {
        return localRepository.getBook(bookId)
    }

    /**
     * Returns the logout request.
     */
    fun fetchConfig(): Flowable<BasicResultV5<Any>> {
        return internetRepository.requestLogout()
    }

    /**
     * Clears the bookmarks.
     */
    fun clearLocalBooks() {
        localRepository.clearBookmarks()
    }

    /**
     * Returns the logoff request, not the logout request that fetchConfig returns.
     */
    fun fetchSettings(): Flowable<BasicResultV5<Any>> {
        return internetRepository.requestLogoff()
    }

    /**
     * Clears the history records.
     */
    fun clearLocalRecords() {
        localRepository.clearHistory()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: RequestV2RepositoryFactory? = null

        /**
         * Uses the same double-checked locking as the other factory: the second check under the
         * lock keeps a single instance when threads race.
         */
        fun getInstance(): RequestV2RepositoryFactory {
            if (instance == null) {
                synchronized(RequestV2RepositoryFactory::class.java) {
                    if (instance == null) {
                        instance = RequestV2RepositoryFactory()
                    }
                }
            }
            return instance!!
        }
    }
}

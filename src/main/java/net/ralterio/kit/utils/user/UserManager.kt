/*
 * Reads login state from the locally saved user; logout clears the request repository's local
 * cache, then runs the callback synchronously.
 */
package net.ralterio.kit.utils.user

import com.mitabex.basic.RequestV2RepositoryFactory
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.User

/**
 * 用户状态：以本地保存的用户为准，有则已登录
 */
object UserManager {

    fun getUser(): User? = LocalDataRepository.getUser()

    fun isLoggedIn(): Boolean = getUser() != null

    /**
     * 清除本地保存的用户后回调
     */
    fun logout(callback: () -> Unit) {
        RequestV2RepositoryFactory.getInstance().clearLocalCache()
        callback()
    }
}

/*
 * Logs in through the server's third-party login as soon as the screen is created, then closes
 * itself whether the login succeeds or fails; the screen sets no layout of its own. The one
 * request runs through SchedulerHelper, and its subscription is kept in disposables. onDestroy
 * disposes of them, so a reply that arrives after the screen is gone is not delivered. startLogin
 * opens the screen from any Context.
 */
package com.torbebex.reader.module.weChart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.DeviceIdProvider
import com.renrezo.base.utils.ToastUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * 微信登录：微信授权不在本应用内，以设备的 Android ID 作为 open_id 向服务器登录，保存返回的用户后关闭
 */
class WXEntryActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A user is saved only when code is 0 and data is present. Any other reply shows the
        // server's msg, or 登录失败 when msg is null.
        InternetV2RequestRepository.getInstance()
            .loginThird(LOGIN_TYPE_WECHAT, PLATFORM_WECHAT, DeviceIdProvider.getAndroidId())
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = {
                    val user = it.data
                    if (it.code == 0 && user != null) LocalDataRepository.saveUser(user) else ToastUtil.showToast(it.msg ?: "登录失败")
                    finish()
                },
                onError = {
                    ToastUtil.showToast("登录失败")
                    finish()
                }
            ).addTo(disposables)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val LOGIN_TYPE_WECHAT = 1
        private const val PLATFORM_WECHAT = "wechat"

        @JvmStatic
        fun startLogin(context: Context) {
            val intent = Intent(context, WXEntryActivity::class.java)
            // An activity started from a non-activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

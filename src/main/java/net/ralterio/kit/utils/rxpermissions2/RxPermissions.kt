/*
 * Wraps one system permission request as an Observable. Each subscription registers a one-off
 * result callback under a unique key and launches the request. The returned result map then
 * becomes one Permission per requested name, in the order the names were passed.
 */
package net.ralterio.kit.utils.rxpermissions2

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * 通过 Activity 的结果注册表向系统申请权限
 */
class RxPermissions(private val activity: FragmentActivity) {

    /**
     * 订阅时弹出系统申请框；结果返回后按申请顺序逐个发出 Permission，然后结束。
     * 已全部授予时不弹框，直接发出。须在主线程订阅。
     */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // A registration made without a lifecycle owner stays until unregister is called, so it is
        // removed both in the callback and when the subscription is disposed.
        launcher = activity.activityResultRegistry.register(
            "rxpermissions2#" + nextKey.getAndIncrement(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            for (name in permissions) {
                // A name missing from the result map, as when the request returns no entries, is
                // reported as not granted.
                emitter.onNext(Permission(name, result[name] == true,
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, name)))
            }
            emitter.onComplete()
        }
        emitter.setCancellable { launcher?.unregister() }
        launcher.launch(arrayOf(*permissions))
    }

    companion object {
        /**
         * Shared by all instances so that two pending requests never reuse a registry key.
         */
        private val nextKey = AtomicInteger()
    }
}

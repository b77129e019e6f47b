/*
 * Gates camera, calendar and storage features behind Android runtime permissions. Each public
 * entry point finds the top activity and hands off to requestPermissionsWithExplanation. If
 * everything is already granted, that method returns at once. Otherwise it shows an explanation
 * dialog, requests the permissions through RxPermissions.requestEach, combines the per-permission
 * outcomes into one integer code and reports it once through PermissionCallback. The camera and
 * storage callers run their Runnable on code 0 and on any other code show a dialog that links to
 * the app settings screen, and storage requests are also limited by a persisted counter.
 */
package net.ralterio.kit.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils
import com.mitabex.basic.util.sp.SPUtils
import com.renrezo.base.utils.PackageUtils
import com.renrezo.base.utils.ToastUtil
import com.orhanobut.logger.Logger

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import net.ralterio.kit.ui.dialog.PermissionExplainDialog
import net.ralterio.kit.utils.rxpermissions2.Permission
import net.ralterio.kit.utils.rxpermissions2.RxPermissions

object YouthPermissionUtils {
    @JvmStatic
    fun requestCameraPermission(successListener: Runnable) {
        // If there is no top activity, or it is not a FragmentActivity, the request is dropped
        // without notice and successListener never runs.
        val activity =
            ActivityUtils.getTopActivity() as? FragmentActivity ?: return
        requestPermissionsWithExplanation(
            activity,
            arrayOf(android.Manifest.permission.CAMERA),
            "相机权限使用说明",
            "为了能够正常的拍摄图片，拍照之前前请允许星河阅读使用您的相机权限。"
        ) {
            handleCameraResult(successListener, activity, it)
        }
    }

    private fun handleCameraResult(successListener: Runnable, activity: FragmentActivity, result: Int) {
        // Both -1 and -2 lead to the settings dialog; only 0 counts as success.
        if (result == 0) {
            successListener.run()
        } else {
            showPermissionDeniedDialog(activity, "相机权限")
        }
    }

    @JvmStatic
    fun requestCalendarPermission(callback: PermissionCallback) {
        val activity =
            ActivityUtils.getTopActivity() as? FragmentActivity ?: return
        // The calendar caller receives the raw code, so it can tell a permanent denial (-2) from
        // an ordinary one (-1) itself.
        requestPermissionsWithExplanation(
            activity,
            arrayOf(android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR),
            "日历权限使用说明",
            "请允许星河阅读APP使用日历功能，以提醒您在APP内每日跟练。",
            callback
        )
    }

    /**
     * Result codes: 0 granted, -1 denied (rationale can be shown) or error, -2 denied without rationale.
     */
    @JvmStatic
    fun requestPermissionsWithExplanation(activity: FragmentActivity, permission: Array<String>,
                                          title: String, message: String,
                                          callback: PermissionCallback){
        // When every permission is already granted, no dialog appears and the callback fires
        // synchronously with 0.
        if (hasPermissions(activity, permission)) {
            callback.onResult(0)
            return
        }
        val permissionExplainDialog = PermissionExplainDialog.showDialog(activity, title, message)
        // Starts at 0 and is only changed by denials seen in onNext, so it stays 0 when every
        // emitted permission is granted.
        var resultCode = 0
        RxPermissions(activity).requestEach(*permission).subscribe(object :
            Observer<Permission> {
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {
                permissionExplainDialog.dismissDialog()
                callback.onResult(-1)
            }

            // onNext runs once per emitted Permission; the codes are combined and the callback
            // fires once on completion.
            override fun onNext(permission: Permission) {
                // Dismissal is repeated for each emitted permission, so the first emission already
                // closes the explanation dialog.
                permissionExplainDialog.dismissDialog()
                if (permission.granted){
                    return
                } else if (!permission.shouldShowRequestPermissionRationale){
                    // -1 takes precedence over -2. For example, camera denied permanently and then
                    // storage denied with rationale gives -2 and then -1, and -1 is reported. A
                    // later permanent denial never overwrites an earlier -1.
                    if (resultCode == 0) resultCode = -2
                } else {
                    resultCode = -1
                }
            }

            // After the request starts, the callback is reported from here on normal completion or
            // from onError on failure.
            override fun onComplete() {
                callback.onResult(resultCode)
            }
        })
    }

    @JvmStatic
    fun requestStoragePermission(successListener: Runnable) {
        val activity =
            ActivityUtils.getTopActivity() as? FragmentActivity ?: return
        val permission = arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Once the counter reaches 2 and the permissions are still missing, the system prompt is
        // no longer shown and successListener is not called.
        if (!hasPermissions(activity, permission) && SPUtils.permissionCount.value >= 2){
            ToastUtil.showToast("无存储权限，请到设置中开启")
            Logger.d("checkSdCardPermission 当天已经获取过存储权限，不在重复申请")
            return
        }
        // Incremented before the request, even when the permissions turn out to be already
        // granted.
        SPUtils.permissionCount.value += 1
        requestPermissionsWithExplanation(
            activity,
            permission,
            "存储权限使用说明",
            "星河阅读申请向您获取存储权限，以保证文件或图片的上传、保存功能正常使用。"
        ) {
            handleStorageResult(successListener, activity, it)
        }
    }

    private fun handleStorageResult(successListener: Runnable, activity: FragmentActivity, result: Int) {
        if (result == 0) {
            successListener.run()
        } else {
            showPermissionDeniedDialog(activity, "存储权限")
        }
    }

    private fun isPermanentlyDenied(activity: FragmentActivity, permissions: Array<String>): Boolean {
        return permissions.map {
            activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(it)
        }.fold(true){ acc, it -> acc and it }
    }

    private fun hasPermissions(activity: FragmentActivity, permissions: Array<String>): Boolean {
        // Returns false at the first missing permission; an empty array yields true.
        permissions.forEach {
            if (activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun showPermissionDeniedDialog(activity: Activity, msg: String) {
        // Skips building a dialog for an activity whose window is finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("系统检测到应用缺少 $msg 请点击 '去设置' - '权限'-打开所有权限重新打开应用即可")
                .setNegativeButton("不授权") { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("去设置") { _, _ -> openAppSettings(activity) }
                .create().show()
        }
    }

    private fun openAppSettings(activity: Activity) {
        PackageUtils.openAppInfo(activity)
    }

    fun interface PermissionCallback {
        fun onResult(code: Int)
    }
}

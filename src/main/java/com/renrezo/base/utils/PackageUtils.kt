/*
 * Builds and starts Android intents that open URLs, app-market pages, this app's settings page,
 * other apps' launchers and deep links, and checks whether a package is installed. Methods that
 * take a URL or package name return early on null or empty input. Every startActivity call sits in
 * a try/catch, so a missing handler is printed, and in several methods shown to the user by a
 * ToastUtil toast, instead of crashing. Methods returning Boolean report whether an activity was
 * actually started.
 */
package com.renrezo.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.torbebex.basic.BasicApplication
import com.orhanobut.logger.Logger
import java.io.File

object PackageUtils {

    /**
     * Used only as the log tag in openDeepLink.
     */
    private val tag = PackageUtils::class.java.simpleName

    /**
     * Only this method is JvmStatic, so Java can call PackageUtils.openUrl directly. The other
     * methods go through INSTANCE.
     */
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        // A null or empty URL is ignored. A URI that nothing handles is logged and ignored.
        if (url.isNullOrEmpty()) return

        val action = Intent()
        action.action = Intent.ACTION_VIEW
        val content = Uri.parse(url)
        action.data = content
        try {
            context.startActivity(action)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 创建打开文件的intent
     * @param path 文件路径
     * @return intent
     */
    fun createInstallIntent(context: Context, path: String?): Intent? {
        if (path.isNullOrEmpty()) return null
        val apkFile = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
        // The file URI is used only to derive the extension, and the intent carries the content
        // URI built below. For a path ending in .apk the extension is apk, which maps to the
        // package-archive MIME type. A path with no known extension leaves mimeType null.
        val apkUri: Uri = Uri.fromFile(apkFile)
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(apkUri.toString())
        val mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        // The authority must match a FileProvider declared as packageName.fileprovider.
        // getUriForFile throws IllegalArgumentException, which is not caught here, when the file
        // lies outside the provider's configured paths.
        val fileProviderPath: Uri = FileProvider.getUriForFile(context,
                context.applicationInfo.packageName + ".fileprovider", apkFile)

        //设置intent的类型和数据，根据不同的文件类型打开不同的响应程序
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // NEW_TASK allows starting from a non-Activity context. The grant flags added just above
        // let the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(fileProviderPath, mimeType)
        return intent
    }

    fun openAppMarket(activity: Activity, url: String?, packageName: String?) {
        if (url.isNullOrEmpty() && packageName.isNullOrEmpty()) {
            ToastUtil.showToast("任务参数异常，暂时无法跳转应用市场~")
            return
        }
        val uri = if (url.isNullOrEmpty()) Uri.parse("market://details?id=$packageName") else Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast("跳转应用市场异常，请您稍后再试~")
        }
    }

    /**
     * Opens this app's details page, named by the BasicApplication package rather than by the
     * given context. Assigning flags replaces any flags already set.
     */
    fun openAppInfo(context: Context) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", BasicApplication.application.packageName, null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = uri
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动第三方App
     */
    fun launchApp(context: Context, packageName: String?): Boolean {
        var app = false
        if (packageName.isNullOrEmpty()) return false
        // A finishing Activity cannot start the launch, so false is returned without trying.
        if (context is Activity) {
            if (context.isFinishing) return false
        }
        // Returns null when the package is not installed or has no launcher activity. That case
        // shows a toast and returns false.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        try {
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Together with NEW_TASK this brings an existing task of the target app forward,
                // as launching from the home screen does.
                launchIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                context.startActivity(launchIntent)
                // Set only after startActivity returns, so an exception leaves the result false.
                app = true
            } else {
                ToastUtil.showToast("您的手机还未安装该应用，请您安装后重试！")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return app
    }

    fun openDeepLink(activity: Activity, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (activity.isFinishing) return false

        try {
            val intent = if (url.startsWith("android-app://")) {
                Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME)
            } else {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            }
            // With component and selector cleared, the parsed link can reach an activity only
            // through its intent filters, not one named explicitly in the URI.
            intent.component = null
            intent.selector = null
            // MATCH_DEFAULT_ONLY limits matching to activities with the DEFAULT category, which
            // startActivity can resolve. With no match the failure is logged and false is
            // returned.
            if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivity(intent)
                return true
            }
            Logger.e(tag, "DeepLink无法打开！")
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Builds the same market link as the fallback in openAppMarket, but the package name is
     * required and cannot be null.
     */
    fun openMarketDetail(activity: Activity, packageName: String) {
        if (packageName.isEmpty()) {
            ToastUtil.showToast("包名异常，暂时无法跳转应用市场~")
            return
        }
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast("跳转应用市场异常，请您稍后再试~")
        }
    }

    /**
     * Opens the same settings page as openAppInfo, but named by the given context's package.
     */
    fun openAppInfoSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isPackageInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            BasicApplication.application.packageManager.getPackageInfo(packageName, 16384)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}

/*
 * Serves as the application class. It pins the font scale at 1.0 unless DisplayConfig allows
 * scaling, and it wraps the base context through DisplayConfig. onCreate runs shared setup in
 * every process. Only the main process then passes the application to MediaVortex, installs the
 * dialog provider and the image loader, and calls LauncherHelper.initialMainProcess when
 * CommonParamsUtil.category is 1.
 */
package com.talrovan.reader.app

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.blankj.utilcode.util.ProcessUtils
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.extensions.initImageLoader
import com.calmeno.novel.provider.MyDialogProvider
import com.mitabex.basic.util.CommonUtil
import com.renrezo.base.config.DisplayConfig
import com.renrezo.base.helper.lifecycle.ActivityLifecycleHelper
import com.dy.reader.provider.DialogProviderHolder
import com.talrovan.reader.DummyHolder
import com.media.vortex.hub.MediaVortex
import com.orhanobut.logger.Logger
import io.reactivex.plugins.RxJavaPlugins
import net.ralterio.kit.app.base.ReadApplication

class ZnApplication : ReadApplication() {
    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        // This changes the Configuration passed in before the context is built, so contexts
        // created here ignore the system font size.
        if (!DisplayConfig.isFontScaleEnabled() && overrideConfiguration.fontScale != 1.0f) {
            overrideConfiguration.fontScale = 1.0f
        }
        return super.createConfigurationContext(overrideConfiguration)
    }

    override fun attachBaseContext(context: Context) {
        // Runs before super.attachBaseContext, so it must not depend on the base context. On
        // Android P and above it only reads the process name and logs.
        handleWebViewDataDirectorySuffixForMultiProcess()
        super.attachBaseContext(DisplayConfig.wrapContext(context))
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // This is checked on every getResources call. The shared configuration object is changed
        // and written back through updateConfiguration, so later calls find scale 1 and skip it.
        if (!DisplayConfig.isFontScaleEnabled() && resources.configuration.fontScale != 1f) {
            val newConfiguration = resources.configuration
            newConfiguration.fontScale = 1f
            resources.updateConfiguration(newConfiguration, resources.displayMetrics) //屏蔽系统字体对APP影响
        }
        return resources
    }

    private fun baseInit(){
        // Fixed app identity values handed to CommonUtil. This runs in every process, before any
        // other setup in onCreate.
        CommonUtil.init(
            "com.dt.yywt",
            "1.5.4",
            40,
            202611111459L
        )

        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance())
        initRxJavaErrorHandler()
    }

    override fun onCreate() {
        super.onCreate()
        baseInit()
        DummyHolder.noOp()
        //主进程中的事件初始化
        if (ProcessUtils.isMainProcess()){
            MediaVortex.insertApplication(this)
            // Category 1 is the same value that DeviceRiskReportScheduler.hasConsent treats as
            // privacy consent.
            if (CommonParamsUtil.category == 1) {
                LauncherHelper.initialMainProcess()
            }
            DialogProviderHolder.provider = MyDialogProvider()
            initImageLoader(this)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * Android 9 及以上：检测当前是否为子进程，子进程只记录日志并跳过 WebView 数据目录设置
     */
    private fun handleWebViewDataDirectorySuffixForMultiProcess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return // Android 9 以下不需要处理
        }
        try {
            val processName = ProcessUtils.getCurrentProcessName()
            // A missing name or a name without ":" counts as the main process. For example, a name
            // ending in ":push" is a child process and is only logged.
            if (processName.isNullOrEmpty() || !processName.contains(":")) {
                // 主进程（无":"）不需要设置后缀
                return
            }
            // 子进程检测到，跳过 WebView 数据目录设置
            Logger.t("ZnApplication").i("检测到子进程: $processName，跳过 WebView 数据目录设置")
        } catch (throwable: Exception) {
            Logger.t("ZnApplication").e(throwable, "处理多进程 WebView 失败")
        }
    }

    private fun initRxJavaErrorHandler() {
        // With a global handler installed, RxJava errors that no subscriber can take are logged
        // instead of reaching the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler { throwable ->
            Logger.e("ZnApplication RxJavaError Throwable :$throwable")
        }
    }

}

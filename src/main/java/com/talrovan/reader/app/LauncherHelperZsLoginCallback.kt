/*
 * Receives the result of a chapter SDK login, logs it under LauncherHelper.classTarget, and stores
 * in SPUtils.zhuShuChapterSdkLogin whether the login succeeded.
 */
package com.talrovan.reader.app

import com.mitabex.basic.util.sp.SPUtils
import com.orhanobut.logger.Logger
import com.zsyd.openapi.OpenAPICallback
import com.zsyd.openapi.model.LoginResult
import com.zsyd.openapi.model.OpenAPIError

/**
 * 章节 SDK 登录结果回调：记录日志并保存登录是否成功。
 */
class LauncherHelperZsLoginCallback : OpenAPICallback<LoginResult> {
    override fun onResult(res: LoginResult?) {
        Logger.t(LauncherHelper.classTarget)
            .d("ZhuShuChapterSdkLogin: result=${res?.isSuccess}")
        // A null result counts as failure, so the stored flag becomes false.
        SPUtils.zhuShuChapterSdkLogin.value = res?.isSuccess ?: false
    }

    override fun onError(error: OpenAPIError?) {
        val code = error?.code
        val msg = error?.message
        Logger.t(LauncherHelper.classTarget)
            .d("ZhuShuChapterSdkLogin Error:  Code=$code, Message=$msg")
        // Every error, including a null one, stores false, so the flag is true only after a
        // successful result.
        SPUtils.zhuShuChapterSdkLogin.value = false
    }
}

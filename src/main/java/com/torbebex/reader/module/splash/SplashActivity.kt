package com.torbebex.reader.module.splash

import android.content.Intent
import android.os.Bundle
import com.talrovan.reader.R
import com.talrovan.reader.app.LauncherHelper
import com.talrovan.reader.util.PromptUtils
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.module.splah.BaseSplashActivity

/**
 * The launcher. At the first start it asks for consent; category 1 records it, after which the
 * main-process SDKs are set up and every later start goes straight on to the splash ad.
 */
class SplashActivity : BaseSplashActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (redirected) return
        if (CommonParamsUtil.category == 1) {
            openSplashMedia()
            return
        }
        PromptUtils.showDialogWithDefaultTitle(this, R.string.splash_consent_message, R.string.mvp, R.string.hlem,
            { _, _ ->
                CommonParamsUtil.category = 1
                LauncherHelper.initialMainProcess()
                openSplashMedia()
            },
            { _, _ -> finish() })
    }

    private fun openSplashMedia() {
        startActivity(Intent(this, SplashMediaActivity::class.java))
        finish()
    }
}

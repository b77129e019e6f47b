package com.torbebex.reader.module.splash

import android.os.Bundle
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.mitabex.basic.config.AppConfigHelper
import com.talrovan.reader.app.LauncherHelper
import com.media.vortex.hub.type.splash.VortexSplashMedia
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.module.splah.BaseSplashMediaActivity
import com.torbebex.reader.module.home.HomeActivity

/**
 * Loads the app's configuration and waits for the ad configuration, then asks the ad hub for a
 * splash ad and shows it; goes on to HomeActivity when it closes, is skipped or times out
 * (splashHandler messages 128, 129 and 130), and at once with no fill.
 */
class SplashMediaActivity : BaseSplashMediaActivity() {

    private var splashMedia: VortexSplashMedia? = null
    private var shown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashHandler.sendEmptyMessageDelayed(128, ModuleMediaConfigHelper.config.splashRequestTimeout)
        AppConfigHelper.initAppConfig { LauncherHelper.awaitMediaConfig { requestSplash() } }
    }

    private fun requestSplash() {
        if (isFinishing) return
        val config = ModuleMediaConfigHelper.config
        if (config.splashPosition.isEmpty()) {
            splashHandler.sendEmptyMessage(130)
            return
        }
        splashMedia = VortexSplashMedia(config.splashPosition).apply {
            insertRequestSuccessListener {
                splashHandler.removeMessages(128)
                shown = true
                show(this@SplashMediaActivity)
            }
            insertRequestFailedListener { _, _ -> splashHandler.sendEmptyMessage(130) }
            insertMediaCloseListener { splashHandler.sendEmptyMessage(129) }
            loadSplashMedia(this@SplashMediaActivity, SlotRequestParams())
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back out of the ad's own screen, or its expiry, closes it without a close callback.
        if (shown) splashHandler.sendEmptyMessage(129)
    }

    override fun onSplashTimeout() {
        openHome()
    }

    override fun onSplashDismissed() {
        openHome()
    }

    private fun openHome() {
        if (isFinishing) return
        HomeActivity.startActivity(this, 0)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        splashMedia?.destroy()
    }
}

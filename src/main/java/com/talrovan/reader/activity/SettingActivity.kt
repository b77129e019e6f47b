/*
 * Sets up the settings screen: a back button, three rows that open web pages with URLs from the
 * app config, a debug entry shown only in development builds, the version label and a logout row.
 * Logout sends a server request and keeps its subscription so that onDestroy can cancel it. Once
 * the response arrives, the local user is logged out and the screen closes.
 */
package com.talrovan.reader.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calmeno.novel.ui.activity.DebugActivity
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.net.Config
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.mitabex.basic.util.CommonUtil
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R
import io.reactivex.disposables.Disposable
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity
import net.ralterio.kit.utils.user.UserManager

/**
 * 设置：个人信息与权限相关说明、版本号，登录后可退出登录
 */
class SettingActivity : BaseActivity() {

    private var logoutRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Read once here; each row's handler reads its URL from this object only when it is
        // tapped.
        val config = AppConfigHelper.appConfig
        findViewById<View>(R.id.setting_back).setOnClickListener { finish() }
        findViewById<View>(R.id.setting_info_list).setOnClickListener { MobWebViewActivity.start(this, config.xxsjqd_url) }
        findViewById<View>(R.id.setting_share_list).setOnClickListener { MobWebViewActivity.start(this, config.gxqd_url) }
        findViewById<View>(R.id.setting_permission).setOnClickListener { MobWebViewActivity.start(this, config.qxsm_url) }
        // 开发构建可进入调试页
        findViewById<View>(R.id.setting_debug).apply {
            visibility = if (Config.develop) View.VISIBLE else View.GONE
            setOnClickListener { startActivity(Intent(this@SettingActivity, DebugActivity::class.java)) }
        }
        findViewById<TextView>(R.id.setting_version).text = "当前版本 ${CommonUtil.getVersionName()}"
        val logout = findViewById<View>(R.id.setting_logout)
        // Checked only when the screen is created, so a login or logout elsewhere while the screen
        // is open does not change the row.
        logout.visibility = if (UserManager.isLoggedIn()) View.VISIBLE else View.GONE
        logout.setOnClickListener {
            // The local user is cleared once the server has answered, whatever it answered.
            logoutRequest = ApiService.requestService.requestLogout().handleResponse {
                UserManager.logout { finish() }
            }
        }
    }

    override fun onDestroy() {
        // Disposing the pending request stops its callback from logging out and finishing an
        // activity that is already being destroyed.
        logoutRequest?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Lets Java callers write SettingActivity.startSettingActivity(activity) without going
         * through Companion.
         */
        @JvmStatic
        fun startSettingActivity(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }
}

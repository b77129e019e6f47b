/*
 * Shows the teen-mode usage page in the shared web-view layout, with a fixed title and a back
 * button that closes the screen. The page address is read from the app configuration once, when
 * the screen is created. The web view is destroyed before the activity's own teardown.
 */
package com.torbebex.reader.module.teen

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.mitabex.basic.config.AppConfigHelper
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R
import net.ralterio.kit.utils.CustomWebView

/**
 * 青少年模式：展示青少年模式使用说明
 */
class TeenModeActivity : BaseActivity() {

    private lateinit var webView: CustomWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mob_web_view)
        findViewById<TextView>(R.id.web_title).text = "青少年模式"
        findViewById<TextView>(R.id.web_back).setOnClickListener { finish() }
        // The shared web layout's 更多 (reload, customer service) is not offered on this page.
        findViewById<View>(R.id.web_more).visibility = View.GONE
        webView = findViewById(R.id.web_view)
        // The address is read only here, so a configuration change after opening does not reload
        // the page.
        webView.loadUrl(AppConfigHelper.appConfig.loadTeenagerUsageUrl())
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, TeenModeActivity::class.java))
        }
    }
}

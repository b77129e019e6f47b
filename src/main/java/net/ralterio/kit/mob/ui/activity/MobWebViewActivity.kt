/*
 * Shows a web page in an in-app WebView. start puts the address into the Intent, and onCreate
 * enables JavaScript and DOM storage, loads the page and copies its title into the header. The
 * more button opens a sheet that either reloads the page or passes a support link from the app
 * config to the system through open. Back walks the WebView history before leaving, and onDestroy
 * destroys the WebView.
 */
package net.ralterio.kit.mob.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.calmeno.webview.game.GameBottomSheetDialog
import com.mitabex.basic.config.AppConfigHelper
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R
import net.ralterio.kit.utils.CustomWebView

/**
 * 网页页：在 CustomWebView 中打开传入的地址，标题取网页标题，返回键先回退网页历史
 */
class MobWebViewActivity : BaseActivity() {

    private lateinit var webView: CustomWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mob_web_view)
        val titleView = findViewById<TextView>(R.id.web_title)
        findViewById<TextView>(R.id.web_back).setOnClickListener { onBackPressed() }
        // 更多：刷新本页，或反馈到客服
        findViewById<TextView>(R.id.web_more).setOnClickListener {
            // The second action calls open with OPEN_OUTSIDE, so the link leaves the app instead
            // of loading here.
            GameBottomSheetDialog.createInstance(this, { webView.reload() }, { open(this, AppConfigHelper.appConfig.wechat_kf_ul, OPEN_OUTSIDE) })
        }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of launching a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                titleView.text = title
            }
        }
        // A missing extra loads an empty string.
        webView.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_URL = "web_url"

        /**
         * 交给系统打开（如企业微信客服链接，需离开应用由微信处理）
         */
        const val OPEN_OUTSIDE = 2

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, MobWebViewActivity::class.java).putExtra(KEY_URL, url)
            // Starting from a non-Activity context, such as the application, requires a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * type 为 OPEN_OUTSIDE 时交给系统打开，其余在本页打开
         */
        @JvmStatic
        fun open(context: Context, url: String, type: Int) {
            if (type != OPEN_OUTSIDE) return start(context, url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

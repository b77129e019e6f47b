/*
 * Shows an empty task page: onCreate sets a bare FrameLayout as the content and has
 * LoadingStatusView show the no-task message in it, and start opens the page from any Activity.
 */
package com.calmeno.mob

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.renrezo.base.BaseActivity
import com.torbebex.reader.widget.loading.LoadingStatusView

/**
 * 书城入口的看广告任务页。任务（SimpleMobRoi12Config 的 list）没有下发的接口，所以页面只显示无任务。
 */
class SimpleMobRoi12Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        LoadingStatusView(this, container).showMessage(false, "暂无任务~")
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // The Intent carries no extras, so the page takes no arguments.
            activity.startActivity(Intent(activity, SimpleMobRoi12Activity::class.java))
        }
    }
}

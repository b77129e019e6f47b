/*
 * Shows the member centre: a back button, a link to the VIP service agreement page, the member
 * status and one row per product returned by requestVipCenterConfig. Tapping a product row sends
 * an order for it through rechargeAliPay and reports the outcome in a toast. Each subscription
 * goes into one CompositeDisposable that onDestroy disposes.
 */
package com.calmeno.novel.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.net.handleResponse
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity

/**
 * 会员中心：会员状态与会员商品，点商品下支付宝订单
 */
class VipCenterActivity : BaseActivity() {

    /**
     * Holds the config request and every order request so onDestroy can cancel them together; once
     * disposed, anything added later is disposed at once.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center)
        findViewById<TextView>(R.id.vip_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.vip_agreement).setOnClickListener {
            MobWebViewActivity.start(this, AppConfigHelper.appConfig.loadVipServiceUrl())
        }
        InternetV2RequestRepository.getInstance().requestVipCenterConfig().handleResponse {
            // When the response has no data, the server message is toasted and the screen keeps
            // its layout defaults.
            val config = it.data ?: return@handleResponse ToastUtil.showToast(it.msg)
            // Only is_vip 1 counts as active; any other value, 0 included, shows the not-opened
            // text.
            findViewById<TextView>(R.id.vip_state).text = if (config.is_vip == 1) "VIP会员生效中" else "未开通会员"
            val goodsLayout = findViewById<LinearLayout>(R.id.vip_goods)
            // Clears rows from an earlier response so products are never listed twice.
            goodsLayout.removeAllViews()
            config.goods?.forEach { goods ->
                val row = layoutInflater.inflate(R.layout.item_vip_goods, goodsLayout, false) as TextView
                row.text = "${goods.title}  ¥${goods.price}"
                // Each row captures its own goods_id, so a tap orders that product.
                row.setOnClickListener { placeOrder(goods.goods_id) }
                goodsLayout.addView(row)
            }
        }.addTo(disposables)
    }

    /**
     * The order is placed with the server; no payment SDK is in the app, so it stays unpaid.
     */
    private fun placeOrder(goodsId: String) {
        // Code 0 is treated as an order created but not paid; any other code shows the server
        // message, and a failed request shows a generic order failure.
        InternetV2RequestRepository.getInstance().rechargeAliPay(goodsId, 0)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(
                onNext = { ToastUtil.showToast(if (it.code == 0) "支付未完成" else it.msg) },
                onError = { ToastUtil.showToast("下单失败") }
            ).addTo(disposables)
    }

    override fun onDestroy() {
        // Disposing before super stops a pending response from touching the views of a finishing
        // activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, VipCenterActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

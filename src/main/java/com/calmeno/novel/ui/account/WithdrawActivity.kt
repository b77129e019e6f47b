/*
 * Shows the balance and the offered withdraw amounts, and withdraws the chosen one. loadConfig
 * fills in the balance, the rule text and the amount buttons. A tap on an amount stores it in
 * selected and highlights only that button. withdraw sends the amount and, after success, reloads
 * the config so the balance and buttons are redrawn. All requests share one CompositeDisposable,
 * which is cleared in onDestroy.
 */
package com.calmeno.novel.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calmeno.novel.dialog.WithdrawHintDialog
import com.calmeno.novel.dialog.WithdrawRuleDialog
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.model.NewWithDrawItem
import com.mitabex.basic.model.WithdrawDialogResponse
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.R
import com.talrovan.reader.databinding.ActivityWithdrawBinding
import com.torbebex.basic.BasicResource
import io.reactivex.disposables.CompositeDisposable
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity
import net.ralterio.kit.utils.user.UserManager

/**
 * Withdraws cash: lists the amounts the server offers; the server records a withdraw within the
 * balance and refuses one above it with its message.
 */
class WithdrawActivity : BaseActivity() {

    private lateinit var binding: ActivityWithdrawBinding
    private val disposables = CompositeDisposable()
    /**
     * Null until the user taps an amount; withdraw refuses to send a request without one.
     */
    private var selected: NewWithDrawItem? = null
    /**
     * Empty until a config arrives, and while empty showRule opens the web page instead of the
     * dialog.
     */
    private var rule = ""
    @Volatile
    private var withdrawing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        binding.withdrawView.setOnClickListener { withdraw() }
        binding.ruleView.setOnClickListener { showRule() }
        loadConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Signing in may have changed the balance.
     */
    fun onSignDialogDismissed() {
        loadConfig()
    }

    private fun loadConfig() {
        disposables.add(ApiService.requestService.requestWithdrawConfig().handleResponse { result ->
            val config = result.data
            if (config == null) {
                ToastUtil.showToast(result.msg)
                return@handleResponse
            }
            binding.moneyText.text = config.red
            rule = config.exchangeRule
            // Old buttons are removed first, so a reload replaces the amounts instead of adding a
            // second set; a null red_payment leaves no buttons.
            binding.amountGroup.removeAllViews()
            config.red_payment?.forEach { addAmount(it) }
        })
    }

    private fun addAmount(item: NewWithDrawItem) {
        val view = TextView(this).apply {
            text = "${item.money}元"
            gravity = Gravity.CENTER
            // Matches by money, not by object. If 10 was chosen before a reload, the new button
            // for 10 is highlighted again.
            isSelected = item.money == selected?.money
            setBackgroundResource(R.drawable.bg_withdraw_amount)
            setOnClickListener { clicked ->
                selected = item
                // Every child is compared with the clicked view, so only that one is marked
                // selected and the rest are cleared.
                for (i in 0 until binding.amountGroup.childCount) {
                    binding.amountGroup.getChildAt(i).let { it.isSelected = it == clicked }
                }
            }
        }
        binding.amountGroup.addView(view, LinearLayout.LayoutParams(0, BasicResource.dpToPx(48), 1f).apply {
            marginEnd = BasicResource.dpToPx(8)
        })
    }

    private fun withdraw() {
        val item = selected
        if (item == null) {
            ToastUtil.showToast("请选择提现金额")
            return
        }
        // The missing-amount check comes before the flag, so that toast shows even while a request
        // is running. The flag is cleared both on a response and on a transport error.
        if (withdrawing) return
        withdrawing = true
        disposables.add(ApiService.requestService.requestWithdraw(item.money, UserManager.getUser()?.id?.toString()).doOnError { withdrawing = false }.handleResponse {
            withdrawing = false
            if (it.checkRequestSuccess()) {
                ToastUtil.showToast("提现成功")
                loadConfig()
            } else {
                // A refusal, such as an amount above the balance, appears in a dialog with the
                // server's message rather than in a toast.
                WithdrawHintDialog(this).apply { response = WithdrawDialogResponse("提现失败", it.msg) }.show()
            }
        })
    }

    /**
     * The server's rule text in a dialog; without one, the rule page AppConfig names.
     */
    private fun showRule() {
        if (rule.isEmpty()) {
            MobWebViewActivity.start(this, AppConfigHelper.appConfig.withdraw_rule_url)
        } else {
            WithdrawRuleDialog(this, rule).show()
        }
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity::class.java))
        }
    }
}

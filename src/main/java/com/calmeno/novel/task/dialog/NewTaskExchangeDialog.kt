package com.calmeno.novel.task.dialog

import android.app.Activity
import com.calmeno.novel.dialog.SimpleRewardDialog
import com.mitabex.basic.bean.ExchangeResult
import com.mitabex.basic.util.RxStickyBus
import net.ralterio.kit.bean.event.CoinExchangeDialogDismissEvent

/**
 * The result of exchanging coins for cash. Closing it is posted as CoinExchangeDialogDismissEvent.
 */
class NewTaskExchangeDialog(activity: Activity) : SimpleRewardDialog(activity) {

    companion object {
        /**
         * Mode 0: there were no coins to exchange; mode 1: the coins became cash.
         */
        fun show(activity: Activity, mode: Int, result: ExchangeResult) {
            NewTaskExchangeDialog(activity).apply {
                if (mode == 0) {
                    setContent("暂无可兑换的金币", "做任务赚更多金币吧")
                } else {
                    setContent("兑换成功", "${result.score}金币 = ${result.money}元")
                }
                setOnDismissListener { RxStickyBus.getInstance().post(CoinExchangeDialogDismissEvent()) }
                show()
            }
        }
    }
}

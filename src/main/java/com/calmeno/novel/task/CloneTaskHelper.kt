package com.calmeno.novel.task

import android.app.Activity
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.renrezo.base.utils.ToastUtil
import com.renrezo.base.widget.dialog.LoadingDialog

object CloneTaskHelper {

    /**
     * Claims the reward of [action], sending [content] (the ad's extra info) along. [reward] runs
     * only for a granted reward; a refusal shows the server's message.
     */
    fun requestTaskReward(activity: Activity, action: String, content: String?, showLoading: Boolean, reward: (CommonReward) -> Unit) {
        val loading = if (showLoading) LoadingDialog(activity).apply { showLoading(null, true, true) } else null
        ApiService.requestService.commonAdReward(action, content).handleResponse {
            loading?.dismiss()
            val data = it.data
            if (it.checkResultAvailable() && data != null) reward(data) else ToastUtil.showToast(it.msg)
        }
    }
}

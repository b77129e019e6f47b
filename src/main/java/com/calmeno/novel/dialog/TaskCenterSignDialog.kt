/*
 * Shows a sign-in dialog listing check-in days and a toggle for calendar reminders. Text and day
 * list come from reward when it supplies them, otherwise from signTask: title and desc follow
 * whether reward is null, and the list follows whether reward.subTask is non-empty. The toggle
 * state is persisted in SPUtils.signCalendarRemind, and each tap adds or replaces calendar
 * reminders built from signTask.params, with results only logged.
 */
package com.calmeno.novel.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.torbebex.basic.utils.CommonMethodUtil
import com.mitabex.basic.ext.logInfo
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.SignDay
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.util.sp.SPUtils
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.DialogTaskCenterSignBinding
import net.ralterio.kit.utils.calendarutil.CommonCalendarManager

class TaskCenterSignDialog(
    context: Context,
    val signTask: TaskCenterItem,
    val reward: CommonReward?
) : BaseDialog(context) {

    private val binding by lazy { DialogTaskCenterSignBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)

        binding.closeView.setOnClickListener(this::onCloseClick)

        // The toast appears only when reward exists and has a non-empty score; a null reward skips
        // it.
        if (!reward?.score.isNullOrEmpty()) {
            ToastDialogUtils.showRewardToast("恭喜获得", reward?.score)
        }
        if (reward == null) {
            binding.titleView.text = signTask.title.toString()
            binding.descView.text = signTask.desc.toString()
        } else {
            binding.titleView.text = reward.title.toString()
            binding.descView.text = reward.desc.toString()
        }

        // Each sub task becomes one SignDay whose flag is true only for status 2, with null title
        // or score shown as empty text. Example: reward with an empty subTask list falls back to
        // signTask's list; both empty leaves signList empty.
        val signList = mutableListOf<SignDay>()
        if (!reward?.subTask.isNullOrEmpty()) {
            reward?.subTask?.forEach {
                signList.add(
                    SignDay(
                        it.status == 2,
                        it.title ?: "",
                        it.score ?: "",
                        CommonMethodUtil.formatValue(it.value)
                    )
                )
            }
        } else if (!signTask.subTask.isNullOrEmpty()) {
            signTask.subTask?.forEach {
                signList.add(
                    SignDay(
                        it.status == 2,
                        it.title ?: "",
                        it.score ?: "",
                        CommonMethodUtil.formatValue(it.value)
                    )
                )
            }
        }

        binding.signView.setColors(Color.parseColor("#E0E0E0"), Color.parseColor("#FF7200"))
        binding.signView.setData(signList)

        // 签到提醒
        binding.remindView.isSelected = SPUtils.signCalendarRemind.value
        binding.remindView.setOnClickListener {
            // The view is flipped and saved before the branch, so the check below reads the new
            // selection.
            binding.remindView.isSelected = !binding.remindView.isSelected
            SPUtils.signCalendarRemind.value = binding.remindView.isSelected
            if (SPUtils.signCalendarRemind.value) {
                // 添加日历提醒
                CommonCalendarManager.addCalendarRemindersFromJson(context, signTask.params) { isSuccess, isPermission ->
                    onCalendarAddResult(isSuccess, isPermission)
                }
            } else {
                // 移除日历提醒
                CommonCalendarManager.replaceCalendarRemindersFromJson(context, signTask.params) { isSuccess, isPermission ->
                    onCalendarRemoveResult(isSuccess, isPermission)
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Both calendar callbacks only log; the toggle and stored preference are not reverted on
     * failure or missing permission.
     */
    private fun onCalendarAddResult(isSuccess: Boolean, isPermission: Boolean) {
        logInfo(this, "sendCalendarRemind isSuccess = $isSuccess , isPermission = $isPermission")
    }

    private fun onCalendarRemoveResult(isSuccess: Boolean, isPermission: Boolean) {
        logInfo(this, "clearCalendarRemind isSuccess = $isSuccess , isPermission = $isPermission")
    }

}

/*
 * Binds one withdraw entry in the task center: title, description, money and an action area whose
 * look depends on the item's status. Status 0 shows the raise-limit image, text, up icon and light
 * animation; any other status shows the withdraw image and text and hides both extras. Tapping the
 * action frame navigates through NavHelper with the current top activity.
 */
package com.torbebex.reader.adapter.task

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.calmeno.novel.manager.NavHelper
import com.mitabex.basic.ext.toStringOrEmpty
import com.mitabex.basic.model.TaskCenterItem
import com.talrovan.reader.R
import com.talrovan.reader.databinding.ItemTaskSpecialWithdrawItemBinding
import net.ralterio.kit.ext.singleClick

class TaskSpecialWithdrawItemHolder(
    private val binding: ItemTaskSpecialWithdrawItemBinding,
) : TaskCenterBaseHolder(binding) {


    /**
     * Navigates from the top activity rather than the view's context; if there is no top activity,
     * the click does nothing.
     */
    private fun onActionClick(item: TaskCenterItem, view: View) {
        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            NavHelper.navigate(it, item)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(
        taskCenterItem: TaskCenterItem,
        function: Function3<String, TaskCenterItem, TaskCenterItem, Unit>?
    ) {

        binding.title.text =taskCenterItem.title.toStringOrEmpty()
        binding.desc.text = taskCenterItem.desc.toStringOrEmpty()
        binding.money.text = "${taskCenterItem.money}"
        // Only status 0 counts as the raise-limit state; every other value, including unknown
        // ones, shows the withdraw action.
        when (taskCenterItem.status) {
            0 -> {
                binding.actionImage.setImageResource(R.drawable.icon_task_raise_limit)
                binding.actionText.text = "提升额度"
                    binding.actionUpIcon.visibility = View.VISIBLE
                    binding.swipeLightLottie.visibility = View.VISIBLE
            }
            else -> {
                binding.actionImage.setImageResource(R.drawable.icon_task_withdraw)
                binding.actionText.text = "去提现"
                binding.actionUpIcon.visibility = View.GONE
                binding.swipeLightLottie.visibility = View.GONE
            }
        }
        // The click handler is set again on each bind, so it always acts on the item most recently
        // bound to this row.
        binding.actionFrame.singleClick {
            onActionClick(taskCenterItem, it)
        }
    }

    /**
     * Hands the row's root ConstraintLayout to the base holder.
     */
    override fun getContainer(): ConstraintLayout {
        return binding.container
    }

    fun getBinding(): ItemTaskSpecialWithdrawItemBinding {
        return binding
    }
}

/*
 * Builds the task centre list: onCreateViewHolder picks a holder by listItemType, and
 * onBindViewHolder binds it with the shared listener, the source tag and, for the header, the
 * stored TaskCenter and close-view flag. setItems, setShowCloseView and updateData only store
 * values. The rows see them the next time the host triggers a bind. The header holder created last
 * is kept weakly, so the host can find its coin and withdraw views or play its exchange animation.
 * The surprise section nests a second adapter of this same class for its subtasks.
 */
package com.torbebex.reader.adapter.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitabex.basic.bean.ExchangeResult
import com.mitabex.basic.model.TaskCenter
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.util.CtHelper
import com.talrovan.reader.databinding.ItemTaskCenterDailyBinding
import com.talrovan.reader.databinding.ItemTaskCenterHeaderBinding
import com.talrovan.reader.databinding.ItemTaskCenterSurpriseBinding
import com.talrovan.reader.databinding.ItemTaskRewardTaskDailyBinding
import com.talrovan.reader.databinding.ItemTaskSpecialWithdrawItemBinding
import com.torbebex.basic.BasicAnimations
import com.torbebex.basic.BasicResource
import java.lang.ref.WeakReference

/**
 * The first argument is an action name. For task rows the second is the entry acted on and the
 * third is the row it belongs to; header actions pass null for both.
 */
typealias TaskActionListener = (action: String, item: TaskCenterItem?, parent: TaskCenterItem?) -> Unit

/**
 * The task centre list; the row type is each item's listItemType: 130 the coin and cash header,
 * 134/144/145/146 ad task rows, 135 the flip card, 136 the surprise section, 149 the special withdraw,
 * any other a task row. Clicks reach the action listener as (action, item, parent row).
 */
class TaskCenterNewAdapter(
    private var items: MutableList<TaskCenterItem>,
    private val from: String = "TaskCenter"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var actionListener: TaskActionListener? = null
    private var showCloseView = false
    private var taskCenter: TaskCenter? = null
    /**
     * A weak reference, so the adapter does not keep a header view alive after the list drops it.
     */
    private var header: WeakReference<TaskCenterHeaderHolder>? = null

    fun setOnActionListener(listener: TaskActionListener) {
        actionListener = listener
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh.
     */
    fun setItems(list: MutableList<TaskCenterItem>) {
        items = list
    }

    /**
     * Leaves room above the header for the page's close button.
     */
    fun setShowCloseView(show: Boolean) {
        showCloseView = show
    }

    fun updateData(taskCenter: TaskCenter) {
        this.taskCenter = taskCenter
    }

    fun headerHolder() = header

    /**
     * Null before any header row is created or after its holder has been collected.
     */
    fun findCoinView(): View? = header?.get()?.binding?.coinAction

    fun findWithdrawView(): View? = header?.get()?.binding?.withdrawAction

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].listItemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Each new header holder replaces the reference, so it points at the header holder
            // created last.
            130 -> TaskCenterHeaderHolder(ItemTaskCenterHeaderBinding.inflate(inflater, parent, false)).also { header = WeakReference(it) }
            134 -> TaskRewardTaskHolderYLH(ItemTaskRewardTaskDailyBinding.inflate(inflater, parent, false))
            144 -> TaskRewardTaskHolderCSJ(ItemTaskRewardTaskDailyBinding.inflate(inflater, parent, false))
            146 -> TaskRewardTaskHolderMarge(ItemTaskRewardTaskDailyBinding.inflate(inflater, parent, false))
            // Type 145 uses the same holder class as 146 but with TaskRewardHelperBQT.
            145 -> TaskRewardTaskHolderMarge(ItemTaskRewardTaskDailyBinding.inflate(inflater, parent, false), TaskRewardHelperBQT)
            135 -> TaskFlipCardHolder(ItemTaskCenterDailyBinding.inflate(inflater, parent, false))
            136 -> TaskCenterSurpriseHolder(ItemTaskCenterSurpriseBinding.inflate(inflater, parent, false))
            149 -> TaskSpecialWithdrawItemHolder(ItemTaskSpecialWithdrawItemBinding.inflate(inflater, parent, false))
            else -> TaskCenterDailyHolder(ItemTaskCenterDailyBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // TaskFlipCardHolder extends TaskCenterDailyHolder, so 135 rows bind through the
        // TaskCenterDailyHolder branch.
        when (holder) {
            is TaskCenterHeaderHolder -> holder.bind(taskCenter, showCloseView, actionListener)
            is TaskRewardTaskHolderYLH -> holder.bind()
            is TaskRewardTaskHolderCSJ -> holder.bind()
            is TaskRewardTaskHolderMarge -> holder.resetView()
            is TaskCenterSurpriseHolder -> holder.bind(item, from, actionListener)
            is TaskSpecialWithdrawItemHolder -> {
                holder.bindLayout(item)
                holder.bindItem(item, actionListener)
            }
            is TaskCenterDailyHolder -> holder.bind(item, actionListener)
        }
    }
}

class TaskCenterHeaderHolder(val binding: ItemTaskCenterHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(taskCenter: TaskCenter?, showCloseView: Boolean, listener: TaskActionListener?) {
        // The top padding is 56dp when a close button is shown and 24dp otherwise.
        binding.root.setPadding(binding.root.paddingLeft, BasicResource.dpToPx(if (showCloseView) 56 else 24), binding.root.paddingRight, binding.root.paddingBottom)
        // Before updateData is called, the header shows "0" coins and "0.00" cash.
        binding.score.text = taskCenter?.score ?: "0"
        binding.money.text = taskCenter?.money ?: "0.00"
        binding.coinAction.setOnClickListener { listener?.invoke("coin_exchange", null, null) }
        binding.withdrawAction.setOnClickListener { listener?.invoke("start_withdraw", null, null) }
        binding.coinRule.setOnClickListener { listener?.invoke("coin_rule", null, null) }
        binding.earningsView.setOnClickListener { listener?.invoke("earnings_explanation", null, null) }
    }

    fun startExchangeAnim() {
        BasicAnimations.playScale(binding.score, 8f)
    }

    fun showExchangeResult(result: ExchangeResult) {
        BasicAnimations.cancelAnimation(binding.score)
        // The coins shown drop by the exchanged score: "1200" with a result score of "1000"
        // becomes "200", and the cash is replaced by the total from the result.
        binding.score.text = (CtHelper.parseInt(binding.score.text) - CtHelper.parseInt(result.score)).toString()
        binding.money.text = result.totalMoney
    }
}

/**
 * A task with its reward, progress and button. A task with stages (plan) claims its first finished
 * stage; 132 rows open the small withdraw, other staged rows other than 131 are read-withdraw tasks.
 */
open class TaskCenterDailyHolder(val binding: ItemTaskCenterDailyBinding) : TaskCenterBaseHolder(binding) {

    override fun getContainer() = binding.container

    fun bind(item: TaskCenterItem, listener: TaskActionListener?) {
        bindLayout(item)
        val plan = item.subTask
        binding.title.text = item.title
        // An empty score shows nothing; a score of "30" shows "+30金币".
        binding.score.text = if (item.score.isEmpty()) "" else "+${item.score}金币"
        val progress = item.planValue?.let { "进度 ${item.value ?: "0"}/$it" }
        val stages = plan?.joinToString(" ") { "${it.title}+${it.score}" + if (it.status == 2) "✓" else "" }
        // Null parts are dropped and the rest are joined by two spaces. For example, a desc,
        // planValue 30 with no value, and two stages give the desc, then "进度 0/30", then "A+10✓
        // B+20", where only stages of status 2 get the tick.
        binding.desc.text = listOfNotNull(item.desc, progress, stages).joinToString("  ")
        binding.action.text = when (item.status) {
            1 -> "领取"
            2 -> "已完成"
            else -> item.but ?: "去完成"
        }
        // The order matters: 132 wins first. Then a 131 row, or a row without stages, is a daily
        // task even if the other case would apply.
        val action = when {
            item.listItemType == 132 -> "start_mini_withdraw"
            item.listItemType == 131 || plan.isNullOrEmpty() -> "daily_task"
            else -> "read_withdraw_task"
        }
        // If no stage has status 1, the row itself is sent as the target.
        val target = plan?.firstOrNull { it.status == 1 } ?: item
        binding.root.setOnClickListener { listener?.invoke(action, target, item) }
        binding.action.setOnClickListener { listener?.invoke(action, target, item) }
    }
}

class TaskCenterSurpriseHolder(val binding: ItemTaskCenterSurpriseBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TaskCenterItem, from: String, listener: TaskActionListener?) {
        // Each bind builds a new adapter and layout manager. The subtasks' own listItemTypes pick
        // their rows, and they share this row's listener and source tag.
        val adapter = TaskCenterNewAdapter(item.subTask.orEmpty().toMutableList(), from)
        listener?.let { adapter.setOnActionListener(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        binding.recyclerView.adapter = adapter
    }
}

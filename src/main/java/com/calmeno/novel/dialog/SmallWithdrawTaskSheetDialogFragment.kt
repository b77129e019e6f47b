/*
 * Presents a bottom sheet of small-withdrawal tasks for either the reading or the listening side,
 * built from a SmallWithdrawConfig fetched from ApiService. The companion's show fetches the
 * config behind a loading dialog and opens the sheet, and loadConfig fetches it again whenever
 * something may have changed it. Each fetch replaces config, rewrites the amount text and rebinds
 * the adapter. Task clicks either navigate to the other medium or claim a reward through
 * TaskCenterViewModel. A claimed reward triggers another reload before the award dialog is shown.
 */
package com.calmeno.novel.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.torbebex.basic.extensions.postMainDelayed
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.reader.adapter.task.TaskCenterNewAdapter
import com.torbebex.reader.dialog.ReadWithdrawAwardDialog
import com.torbebex.reader.dialog.ReadWithdrawPromptDialog
import com.torbebex.reader.extensions.observeWithLifecycle
import com.torbebex.reader.module.weChart.WXEntryActivity
import com.torbebex.reader.widget.window.FloatTaskWithdrawWindowView
import com.calmeno.novel.manager.NavHelper
import com.calmeno.novel.ui.account.MiniCashDetailFragment
import com.calmeno.novel.ui.home.taskCenter.TaskCenterViewModel
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.SmallWithdrawConfig
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.utils.ResUtils
import com.renrezo.base.utils.ToastUtil
import com.renrezo.base.widget.dialog.BaseBottomSheetDialogFragment
import com.renrezo.base.widget.dialog.LoadingDialog
import com.talrovan.reader.R
import com.talrovan.reader.databinding.DialogSmallWithdrawTaskBinding

import io.reactivex.rxkotlin.subscribeBy

import net.ralterio.kit.ui.activity.ContainerActivity
import net.ralterio.kit.utils.user.UserManager

class SmallWithdrawTaskSheetDialogFragment :
    BaseBottomSheetDialogFragment<DialogSmallWithdrawTaskBinding>() {
    companion object {
        private const val argPosition = "arg_positon"

        /**
         * Only the position goes into the arguments bundle; config is assigned straight onto the
         * new instance, so the bundle does not carry it.
         */
        fun newInstance(config: SmallWithdrawConfig,positonFrom:String): SmallWithdrawTaskSheetDialogFragment {
            return SmallWithdrawTaskSheetDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(argPosition,positonFrom) }
                this.config = config
            }
        }

        /**
         * Returns silently when the context is not a FragmentActivity. The loading dialog is
         * dismissed in all three callbacks, so it closes whether the stream errors, completes or
         * emits.
         */
        fun show(context: Context,positon:String) {
            val activity = context as? FragmentActivity ?: return
            val dialog = LoadingDialog(context)
            dialog.showLoadingToast()
            // Only the exact value "Listener" maps to "audio"; any other value, including "audio"
            // itself, maps to "read".
            val position = if (positon == "Listener")"audio" else "read"
             ApiService.requestService.requestSmallWithdrawTaskConfig(position)
                .compose(SchedulerHelper.schedulerHelper())
                .subscribeBy(onError = {
                    dialog.dismiss()
                    ToastUtil.showToast(it.message ?: ResUtils.getString(R.string.request_failed))
                }, onComplete = {
                    dialog.dismiss()
                }, onNext = {
                    dialog.dismiss()
                    if (it.checkResultAvailable()) {
                        // The mapped "audio"/"read" value is stored, and later code compares
                        // position against "audio".
                        val dlg = newInstance(it.data!!,position)
                        dlg.showDialog(activity, activity.supportFragmentManager)
                    } else {
                        ToastUtil.showToast(ResUtils.getString(R.string.request_failed))
                    }
                })
        }
    }
    /**
     * requireArguments throws if the fragment was built without arguments, so instances must come
     * from newInstance.
     */
    private val position:String by lazy {
        requireArguments().getSerializable(argPosition) as String
    }
    var config = SmallWithdrawConfig()
        private set
    private val viewModel: TaskCenterViewModel by lazy { ViewModelProvider(this)[TaskCenterViewModel::class.java] }
    private val adapter: TaskCenterNewAdapter by lazy { TaskCenterNewAdapter(mutableListOf(), "TaskDialog") }
    /**
     * onViewCreated clears this flag before the first onResume runs, so each resume reloads the
     * config unless outside code sets the flag back to true.
     */
    var needRefresh = true

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): DialogSmallWithdrawTaskBinding {
        return DialogSmallWithdrawTaskBinding.inflate(inflater, group, false)
    }

    override fun onResume() {
        super.onResume()
        if (!needRefresh) {
            loadConfig()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        needRefresh = false
        requireBinding().ivClose.setOnClickListener {
            safeDismiss()
        }
        requireBinding().tvWithdraw.setOnClickListener {
            showWithdrawDialog()
        }
        requireBinding().tvCashDetail.setOnClickListener {
            ContainerActivity
                .startFragment(requireActivity(), MiniCashDetailFragment::class.java, showToolbar = true)
        }
        requireBinding().tvGoRead.setOnClickListener {
            safeDismiss()
            NavHelper.toReadPage(requireContext())
        }
        adapter.setOnActionListener { action, item, assistItem ->
            when (action) {
                "read_withdraw_task" -> {
                    if (item != null) {
                        handleTaskClick(item, assistItem)
                    }
                }
            }
        }
        // Binds from whatever config holds now, which is the value passed to newInstance or the
        // default SmallWithdrawConfig().
        bindTaskList(config.taskList)
        requireBinding().recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        requireBinding().recyclerView.adapter = adapter

        requireBinding().tvMiniMoney.text = config.mini_money.toString()
        FloatTaskWithdrawWindowView.taskProgressObservable().observeWithLifecycle(
            this.lifecycle
        ) {
            // A value of 1 from either window observable schedules a reload 1.5 s later, and only
            // while the sheet is visible. The delay gives the server time to reflect the new
            // progress or withdrawal.
            if (it == 1) {
                if (isVisible){
                    postMainDelayed(1500){
                        loadConfig()
                    }
                }

            }
        }
        FloatTaskWithdrawWindowView.withdrawResultObservable().observeWithLifecycle(this.lifecycle) {
            if (it == 1) {
                if (isVisible){
                        postMainDelayed(1500){ loadConfig() }
                }
            }
        }

    }
    /**
     * A null list yields an empty adapter. Items are mutated in place through rebuild, so the
     * objects inside config.taskList get the same layout flags.
     */
    private fun bindTaskList(list: List<TaskCenterItem>?) {
        val taskList = mutableListOf<TaskCenterItem>()
        list?.forEachIndexed { index, item ->
            var type = 133
            if (item.serverViewType == 5) {
                type = 132
            }
            // The first item is marked as header only, and every later item as footer only. For
            // three items the flags are (header), (footer), (footer).
            if (index == 0) {
                taskList.add(item.rebuild(type, true, false))
            } else {
                taskList.add(item.rebuild(type, false, true))
            }
        }
        // On the audio sheet, the list is flipped whenever its first item is not the audio chapter
        // reward. The flags were set before the flip, so they stay with their items: [read, audio]
        // becomes [audio(footer), read(header)]. An empty list stays empty.
        if (position == "audio"){
            if (taskList.getOrNull(0)?.rewardAction != "audio_chapter_reward"){
                taskList.reverse()
            }
        }
        adapter.setItems(taskList)
        adapter.notifyDataSetChanged()
    }

    /**
     * This mapping accepts "Listener" as well as "audio". The local name shadows the property, so
     * the comparison reads the stored argument.
     */
    fun loadConfig(function:((SmallWithdrawConfig) -> Unit)? = null) {
        val position = if (position == "Listener" || position == "audio") "audio" else "read"
        ApiService.requestService
            .requestSmallWithdrawTaskConfig(position)
            .compose(SchedulerHelper.schedulerHelper())
            .subscribeBy(onError = {
                ToastUtil.showToast(
                    it.message ?: ResUtils.getString(R.string.request_failed)
                )
            }, onComplete = {

            }, onNext = {
                if (it.checkResultAvailable()) {
                    // The config, and while the view exists the amount text and the list, are
                    // updated before the callback runs, so the callback sees the refreshed state.
                    config = it.data!!
                    // The response can arrive after the view is destroyed. The binding is touched
                    // only while the view exists, but config and the callback are still updated.
                    if (view != null) {
                        requireBinding().tvMiniMoney.text = it.data?.mini_money.toString()
                        // 显示任务列表数据
                        bindTaskList(it.data?.taskList)
                    }
                    function?.invoke(it.data!!)
                } else {
                    ToastUtil.showToast(ResUtils.getString(R.string.request_failed))
                }
            })
    }

    private fun showWithdrawDialog() {
        // The withdraw dialog gets the current config and a reference back to this sheet. Its
        // refresh listener reloads the config here.
        val dialog = SmallWithdrawDialog.newInstance(config)
        dialog.setParentSheet(this)
        dialog.setOnRefreshListener { loadConfig() }
        dialog.showDialog(requireActivity(), requireActivity().supportFragmentManager)
    }

    /**
     * 设置列表布局类型
     */
    fun TaskCenterItem.rebuild(listItemType: Int, isHeader: Boolean, isFooter: Boolean)
            : TaskCenterItem {
        // Mutates the receiver and returns the same object, not a copy.
        this.listItemType = listItemType
        this.listItemHeader = isHeader
        this.listItemFooter = isFooter
        return this
    }

    // 任务列表点击
    fun handleTaskClick(taskCenterItem: TaskCenterItem, item: TaskCenterItem?) {
        // Returns early when the fragment is detached. Logged-out users are sent to login and the
        // click is dropped.
        if (context == null || activity == null) {
            return
        }
        if (!UserManager.isLoggedIn()) {
            WXEntryActivity.startLogin(requireContext())
            return
        }
        when (taskCenterItem.status) {
            0 -> {
                // For status 0 the sheet closes first. It then navigates only to the other medium:
                // the audio sheet handles the read chapter reward with action "read_chapter", and
                // the read sheet handles the audio chapter reward with "audio_book". Any other
                // reward action just closes the sheet.
                dismiss()
                if (position == "audio"){
                    if (taskCenterItem.rewardAction == "read_chapter_reward"){
                        taskCenterItem.action = "read_chapter"
                        NavHelper.navigate(requireActivity(), taskCenterItem)
                    }
                }else{
                    if (taskCenterItem.rewardAction == "audio_chapter_reward") {
                        taskCenterItem.action = "audio_book"
                        NavHelper.navigate(requireActivity(), taskCenterItem)
                    }
                }
            }
            1 -> {
                // Status 1 needs the assist item for the prompt. Without it, and for any other
                // status, the click does nothing.
                if (item != null) {
                    showPromptDialog(taskCenterItem, item)
                }
            }
        }
    }
    /**
     * Repeats the attachment and login guards. For status 0 it navigates with the item's existing
     * action and leaves the sheet open.
     */
    fun showPromptDialog(taskCenterItem: TaskCenterItem,item: TaskCenterItem?){
        if (context == null || activity == null) {
            return
        }
        if (!UserManager.isLoggedIn()) {
            WXEntryActivity.startLogin(requireContext())
            return
        }
        when (taskCenterItem.status) {
            0 -> {
                NavHelper.navigate(requireActivity(), taskCenterItem)
            }
            1 -> {
                if (item != null) {
                    val dialog = ReadWithdrawPromptDialog(requireActivity())
                    // On confirm, the reward is claimed using the item's rewardAction plus the
                    // extra value from the prompt. A null reward means the claim failed and only
                    // shows a toast.
                    dialog.setOnConfirmListener { extra ->
                        // 服务器返回后刷新data  然后弹框显示
                            viewModel.requestCommonReward(
                                taskCenterItem.rewardAction,
                                extra
                            ) { reward ->
                                if (reward != null) {
                                    showReward(taskCenterItem, reward)
                                } else {
                                    ToastUtil.showToast("奖励领取失败，请稍后再试~")
                                }
                            }
                    }
                    dialog.show(item)
                }
            }
        }
    }

    private fun showReward(item: TaskCenterItem, reward: CommonReward) {
        if (context == null || activity == null) {
            return
        }
        // The config reload is only started here; it runs asynchronously alongside the award
        // dialog.
        loadConfig()
        runOnMain {
            // The three chapter actions get the withdraw award dialog, provided the activity is
            // not finishing. Every other action falls through to CommonRewardDialog.
            when(item.action){
                "read_chapter","audio_read_chapter","audio_chapter" -> {
                    if (activity != null && activity?.isFinishing == false) {
                        ReadWithdrawAwardDialog(requireActivity()).show(reward)
                    }
                }
                else -> {
                    CommonRewardDialog.show(requireActivity(), reward)
                }
            }
        }
    }

}

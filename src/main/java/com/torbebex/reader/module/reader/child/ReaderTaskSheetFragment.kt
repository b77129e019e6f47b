/*
 * A reader bottom sheet shows the user's score and cash, lists the reading-time and listening-time
 * tasks, and lets the user claim task rewards, exchange coins, withdraw or open the task center.
 * On view creation it observes ReaderViewModel's task info, shows a loading dialog and requests
 * the data; each emission rebuilds the shared items list and refreshes the adapter. Reward claims
 * and coin exchanges go through TaskCenterViewModel callbacks, and each success calls
 * loadBookTaskInfo again so the sheet redraws with fresh totals. fromType sets the list order and
 * which task actions navigate.
 */
package com.torbebex.reader.module.reader.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbebex.reader.adapter.task.TaskCenterNewAdapter
import com.torbebex.reader.module.weChart.WXEntryActivity
import com.torbebex.reader.viewModel.ReaderViewModel
import com.calmeno.novel.dialog.CommonRewardDialog
import com.calmeno.novel.dialog.SmallWithdrawTaskSheetDialogFragment
import com.calmeno.novel.manager.NavHelper
import com.calmeno.novel.task.dialog.NewTaskExchangeDialog
import com.calmeno.novel.ui.account.WithdrawActivity
import com.calmeno.novel.ui.home.taskCenter.TaskCenterFragment
import com.calmeno.novel.ui.home.taskCenter.TaskCenterViewModel
import com.mitabex.basic.model.BookTaskInfo
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.TaskCenterItem
import com.renrezo.base.utils.ToastUtil
import com.renrezo.base.utils.YouthThreadUtils
import com.renrezo.base.widget.dialog.LoadingDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talrovan.reader.databinding.FragmentReaderTaskBottomSheetBinding
import net.ralterio.kit.ext.singleClick
import net.ralterio.kit.ui.activity.ContainerActivity
import net.ralterio.kit.utils.runDelayed
import net.ralterio.kit.utils.user.UserManager

/**
 * fromType defaults to "Listener"; that value reverses the task list and limits item navigation to
 * the "nav_to_book_shelf" action.
 */
class ReaderTaskSheetFragment(val fromType: String = "Listener") :
    BottomSheetDialogFragment() {

    companion object {
        private const val TAG = "ReaderTaskSheetFragment"
        /**
         * Returns early when a fragment with TAG is already attached, so repeated calls never
         * stack a second sheet.
         */
        fun show(fragmentManager: FragmentManager, fromType: String) {
            val dialog = fragmentManager.findFragmentByTag(TAG)
            if (dialog != null) {
                return
            }
            ReaderTaskSheetFragment(fromType).show(fragmentManager, TAG)
        }
    }

    /**
     * Inflated once from the fragment's layoutInflater; onCreateView hands back this root, so
     * every method works on the same binding.
     */
    private val binding: FragmentReaderTaskBottomSheetBinding by lazy {
        FragmentReaderTaskBottomSheetBinding.inflate(layoutInflater)
    }
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }
    /**
     * Built over the items list itself, the same instance bindTaskInfo clears and refills.
     */
    private val adapter: TaskCenterNewAdapter by lazy { TaskCenterNewAdapter(items, "TaskDialog") }
    /**
     * ViewModelProvider(this) scopes both view models to this fragment, so they are not shared
     * with the host activity and are cleared with the sheet.
     */
    private val taskCenterViewModel by lazy { ViewModelProvider(this).get(TaskCenterViewModel::class.java) }
    private val readerViewModel by lazy { ViewModelProvider(this).get(ReaderViewModel::class.java) }
    private val items = arrayListOf<TaskCenterItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The parent of the fragment view is the sheet container that carries the
        // BottomSheetBehavior; forcing STATE_EXPANDED with skipCollapsed makes the sheet open
        // fully and dismiss on drag down instead of stopping at a peek height.
        val dialogView = (requireView().parent as View)
        val behavior = BottomSheetBehavior.from(dialogView)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true

        // 把对话框本身的 window背景设为 transparent
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 把父 view 的背景也设成 transparent
        (requireView().parent as? View)?.setBackgroundResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        binding.taskList.adapter = adapter
        binding.taskList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // 绑定数据
        readerViewModel.taskInfoLiveData().observe(this) {
            loadingDialog.dismiss()
            it?.let { task ->
                bindTaskInfo(task)
            }
        }
        // Shown before the request so the first emission closes it.
        loadingDialog.showLoading(null, true, true)
        readerViewModel.loadBookTaskInfo()
    }

    /**
     * Rebuilds the list from scratch: the read task gets the header flag, the audio task the
     * footer flag, both type 131. With both present and fromType "Listener", the order becomes
     * [audio, read], so the header-flagged item ends up last because the flags are not reassigned
     * after reversing.
     */
    private fun bindTaskInfo(task: BookTaskInfo) {
        binding.scoreText.setText(task.userScore)
        binding.moneyText.setText(task.money)
        items.clear()
        task.readTimeTask?.let {
            it.listItemHeader = true
            it.listItemType = 131
            items.add(it)
        }
        task.audioTimeTask?.let {
            it.listItemFooter = true
            it.listItemType = 131
            items.add(it)
        }
        if (fromType == "Listener") {
            items.reverse()
        }
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    private fun initListeners() {
        binding.closeView.setOnClickListener { dismiss() }
        binding.coinAction.singleClick {
            // 兑换金币
            exchangeCoins()
        }
        binding.withdrawAction.setOnClickListener {
            // 提现
            if (context == null || activity == null) return@setOnClickListener
            if (!UserManager.isLoggedIn()) {
                WXEntryActivity.startLogin(requireContext())
                return@setOnClickListener
            }
            // 打开提现页
            WithdrawActivity.startActivity(requireContext())
        }
        // 现金：阅读、听书的小额提现任务
        binding.moneyText.setOnClickListener {
            SmallWithdrawTaskSheetDialogFragment.show(requireContext(), fromType)
        }
        binding.gotoTaskCenter.singleClick {
            ContainerActivity.startFragment(
                requireActivity(),
                TaskCenterFragment::class.java,
                Bundle().apply {
                    putBoolean("show_close_view", true)
                }
            )
        }
        // Only the "daily_task" action reaches onTaskItemClicked; any other action simply closes
        // the sheet.
        adapter.setOnActionListener { action, item, _ ->
            when (action) {
                "daily_task" -> {
                    item?.let { onTaskItemClicked(it) }
                }
                else -> {
                    dismiss()
                }
            }
        }
    }

    private fun onTaskItemClicked(item: TaskCenterItem) {
        // Status 1 requests the reward; on a non-null reward it reloads task info and shows the
        // reward dialog, and on null it shows a failure toast. Any other status closes the sheet
        // and may navigate.
        when (item.status) {
            1 -> {
                taskCenterViewModel.requestTaskReward(item) {
                    if (it != null) {
                        readerViewModel.loadBookTaskInfo()
                        showRewardDialog(item, it)
                    } else {
                        ToastUtil.showToast("奖励领取失败，请稍后再试~")
                    }
                }
            }

            else -> {
                // 点击任务进入
                dismiss()
                // Navigation depends on fromType: "Listener" only follows "nav_to_book_shelf", any
                // other value only "audio_book"; items with other actions just close the sheet.
                if (fromType == "Listener"){
                    if (item.action == "nav_to_book_shelf") {
                        NavHelper.navigate(requireActivity(), item)
                    }
                }else{
                    if (item.action == "audio_book") {
                        NavHelper.navigate(requireActivity(), item)
                    }
                }

            }
        }
    }

    /**
     * Returns when detached, then posts to the UI thread; with only an else branch, every action
     * shows the common dialog, whose dismiss reloads task info a second time after the reload
     * already made in onTaskItemClicked.
     */
    private fun showRewardDialog(item: TaskCenterItem, it: CommonReward) {
        if (context == null || activity == null) return
        YouthThreadUtils.runOnUiThread {
            when (item.action) {

                else -> {
                    CommonRewardDialog.showWithDismissListener(requireActivity(), it) {
                        readerViewModel.loadBookTaskInfo()
                    }
                }
            }
        }
    }

    /**
     * Logged-out users are sent to login instead of starting an exchange.
     */
    fun exchangeCoins() {
        if (context == null || activity == null) return
        if (!UserManager.isLoggedIn()) {
            WXEntryActivity.startLogin(requireContext())
            return
        }
        taskCenterViewModel.handleCoinExchange { result ->
            if (result == null) {
                ToastUtil.showToast("兑换失败~")
            } else {
                YouthThreadUtils.runOnUiThread {
                    // A sheet closed before the reply shows nothing.
                    if (!isAdded) return@runOnUiThread
                    // Status 0 opens the exchange dialog in mode 0 at once; any other status first
                    // plays the header holder's exchange animation.
                    if (result.status == 0) {
                        NewTaskExchangeDialog.show(requireActivity(), 0, result)
                    } else {
                        adapter.headerHolder()?.get()?.let {
                            it.startExchangeAnim()
                        }
                        // Shows the result and dialog mode 1 after 600 ms, unless the sheet was closed
                        // meanwhile; if the header holder is gone, only the dialog appears.
                        runDelayed(600L) {
                            if (!isAdded) return@runDelayed
                            adapter.headerHolder()?.get()?.let {
                                it.showExchangeResult(result)
                            }
                            NewTaskExchangeDialog.show(requireActivity(), 1, result)
                        }
                    }
                }
                // Runs for every non-null result, outside the isAdded check, so the totals reload
                // even if the sheet has closed.
                readerViewModel.loadBookTaskInfo()
            }
        }
    }
}

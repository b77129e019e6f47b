/*
 * Presents a list of material tasks in a fullscreen centered dialog, with a row of pending tasks
 * from TaskCenterHelper above it. onCreate fills the adapter's backing list from taskItems and
 * sizes the list container by task count. Callers then push download progress through
 * refreshHolders, which finds bound rows via the adapter's holderMap. notifyTaskChanged and
 * removeTask update rows matched by package and title. A scroll listener reports a "show" event
 * once per package whenever scrolling stops.
 */
package com.calmeno.novel.dialog.materialTasks

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.utils.CommonMethodUtil
import com.torbebex.reader.manager.report.ReportManager
import com.calmeno.novel.ui.home.taskCenter.helper.TaskCenterHelper
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.DialogMaterialTasksBinding
import net.ralterio.kit.ext.singleClick
import net.ralterio.kit.mob.extension.createMediaExtra

class MaterialTasksDialog(activity: Activity, val taskItems: ArrayList<TaskCenterItem>, val clickCallback: ((TaskCenterItem) -> Unit)?) : BaseDialog(activity) {
    companion object {
        /**
         * Returns null when the activity is null, so callers must handle a missing dialog.
         */
        fun create(activity: Activity?, taskItems: ArrayList<TaskCenterItem>, clickCallback: ((TaskCenterItem) -> Unit)?): MaterialTasksDialog? {
            return activity?.let { MaterialTasksDialog(it, taskItems, clickCallback) }
        }
    }

    private val binding by lazy { DialogMaterialTasksBinding.inflate(layoutInflater) }

    /**
     * This list is the adapter's items, so clearing or filling it here changes what the adapter
     * shows; every change must be followed by a matching notify call.
     */
    private var adapterItems: ArrayList<TaskCenterItem> = arrayListOf()
    // Packages whose "show" event has already been reported
    private val pickedPackages by lazy { hashSetOf<String>() }

    private val adapter by lazy { MaterialTasksAdapter(adapterItems, clickCallback) }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)
        binding.close.singleClick { dismiss() }
        if (taskItems.isNotEmpty()) {
            // With no change animation, notifyItemChanged rebinds a row at once instead of
            // cross-fading it.
            binding.recyclerView.itemAnimator?.changeDuration = 0
            // Guards against replacing the layout manager and adapter if onCreate runs again on
            // the same dialog.
            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)
                binding.recyclerView.adapter = adapter
            }
            // The old count is read before clearing so the removal covers every old row. For
            // example, 3 old rows are removed as 0..2, then the new tasks are inserted from 0.
            val size = adapterItems.size
            adapterItems.clear()
            adapter.notifyItemRangeRemoved(0, size)
            adapterItems.addAll(taskItems)
            updateListHeight(adapterItems.size)
            adapter.notifyItemRangeInserted(0, adapterItems.size)
        }
        val curTasks = TaskCenterHelper.pendingTasks()
        if (curTasks.isNullOrEmpty().not()) {
            binding.pendingTaskTitle.visibility = View.VISIBLE
            binding.pendingTaskView.visibility = View.VISIBLE
            binding.pendingTaskView.setData(TaskCenterHelper.pendingTasks(), "MaterialTask")
        } else {
            binding.pendingTaskTitle.visibility = View.INVISIBLE
            binding.pendingTaskView.visibility = View.INVISIBLE
        }
        // Exposure is reported only once a scroll settles to idle.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleTasks()
                }
            }
        })
    }

    fun refreshHolders(task: TaskCenterItem, progress: Int, totalSize: Int) {
        if (task.localTaskDownloadUrl.isEmpty()) return
        val key = CommonMethodUtil.urlKey(task.localTaskDownloadUrl)
        // holderMap holds at most one holder per key, so this updates either the single row
        // showing that download or nothing.
        adapter.holderMap.filter { it.key == key }.takeIf { it.isNotEmpty() }?.let { map ->
            map.values.forEach { holder ->
                holder.updateProgress(progress, totalSize)
            }
        }
    }

    fun reportVisibleTasks() {
        try {
            if (binding.recyclerView.layoutManager is LinearLayoutManager && adapter.itemCount > 0) {
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // A package is reported at most once for the dialog's lifetime, because
                // pickedPackages is never cleared here.
                if (firstVisiblePosition <= lastVisiblePosition) {
                    for (i in firstVisiblePosition..lastVisiblePosition) {
                        val item = adapter.items[i]
                        if (item.localTaskPackage.isNotEmpty() && item.localTaskPackage !in pickedPackages) {
                            pickedPackages.add(item.localTaskPackage)
                            reportTaskEvent("show", item)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Exposure reporting is best effort
        }
    }

    fun removeTask(taskCenterItem: TaskCenterItem) {
        // Only the first row with the same package and title is removed; a duplicate needs another
        // call.
        val removeIndex = adapter.items.indexOfFirst { it.localTaskPackage == taskCenterItem.localTaskPackage && it.title == taskCenterItem.title }
        if (removeIndex != -1) {
            adapter.items.removeAt(removeIndex)
            adapter.notifyItemRemoved(removeIndex)
            // Removing the last task closes the dialog; otherwise the container shrinks to fit the
            // remaining count.
            if (adapter.items.isEmpty()) {
                dismiss()
            } else {
                updateListHeight(adapter.items.size)
            }
        }
    }

    fun reportTaskEvent(eventId: String, item: TaskCenterItem) {
        // The app name and package become the event's extra data, serialized to JSON, and the
        // item's owner status is passed along with it.
        val extJson = createMediaExtra(item.localTaskAppName, item.localTaskPackage)
        ReportManager.reportEvent(
            eventId, "dialog", "recruit", extJson.toJsonOrEmpty, item.localTaskOwnerStatus
        )
    }

    fun notifyTaskChanged(taskCenterItem: TaskCenterItem) {
        val index = adapter.items.indexOfFirst { it.localTaskPackage == taskCenterItem.localTaskPackage && it.title == taskCenterItem.title }
        if (index != -1) {
            // The rebind this triggers also re-registers the holder under its download key in
            // holderMap.
            adapter.notifyItemChanged(index)
        }
    }

    // The list container's height grows with the number of tasks, as a percentage of the parent
    private fun updateListHeight(taskSize: Int) {
        // For example, 5 tasks give 56% of the parent's height, 2 give 50%, and 1 or 0 give 32%.
        val percent = when {
            taskSize > 2 -> {
                0.56f
            }

            taskSize == 2 -> {
                0.5f
            }

            else -> {
                0.32f
            }
        }
        // Reassigning the layout params makes the new percentage take effect. The cast requires
        // the container to sit inside a ConstraintLayout.
        binding.container.layoutParams = (binding.container.layoutParams as ConstraintLayout.LayoutParams).also {
            it.matchConstraintPercentHeight = percent
        }
    }

    override fun shouldApplyFullscreen() = true
}

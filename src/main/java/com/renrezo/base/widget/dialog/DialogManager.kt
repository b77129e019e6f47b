/*
 * Keeps one global queue of dialogs and decides, for each dialog that enters, whether to show it
 * at once, put it at the front and show it, or hold it behind the dialog currently showing. Every
 * entry registers a dismiss callback on the dialog. When that callback fires, onDialogDetached
 * removes the dialog, skips invalid successors, shows the next one if it is neither showing nor an
 * overlay, and then notifies global dismiss listeners. Show and dismiss listeners are held through
 * weak references and removed when the lifecycle given at registration is destroyed.
 */
package com.renrezo.base.widget.dialog

import androidx.lifecycle.Lifecycle
import com.mitabex.basic.ext.doOnDestroy
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

/**
 * 全局对话框管理器。
 *
 * 提供进入队列、显示/关闭回调分发等核心操作。
 */
object DialogManager {

    private const val TAG = "DialogManager"

    /**
     * Weak references let a listener be collected even if it is never removed; a collected entry
     * stays in the list and yields null, which dispatch skips.
     */
    private val showListeners by lazy { mutableListOf<WeakReference<OnDialogShowListener>>() }
    private val dismissListeners by lazy { mutableListOf<WeakReference<OnDialogDismissListener>>() }
    private val queue by lazy { DialogQueue() }

    /**
     * 添加显示回调，并以给定生命周期的销毁为门限自动移除。
     */
    @JvmStatic
    fun addShowListener(lifecycle: Lifecycle, listener: OnDialogShowListener) {
        showListeners.add(WeakReference(listener))
        // Removes every entry whose referent equals this listener; entries already collected are
        // not matched.
        lifecycle.doOnDestroy { showListeners.removeAll { it.get() == listener } }
    }

    /**
     * 移除显示回调。
     */
    @JvmStatic
    fun removeShowListener(listener: OnDialogShowListener?) {
        listener ?: return
        showListeners.removeAll { it.get() == listener }
    }

    /**
     * 添加 Dismiss 回调，并以给定生命周期的销毁为门限自动移除。
     */
    @JvmStatic
    fun addDismissListener(lifecycle: Lifecycle, listener: OnDialogDismissListener) {
        dismissListeners.add(WeakReference(listener))
        lifecycle.doOnDestroy { removeDismissListener(listener) }
    }

    /**
     * 移除 Dismiss 回调。
     */
    @JvmStatic
    fun removeDismissListener(listener: OnDialogDismissListener?) {
        listener ?: return
        dismissListeners.removeAll { it.get() == listener }
    }

    /**
     * 进入队列（排队控制者）。
     *
     * 入队说明：
     * - 可直接显示时立即显示；
     * - 与正在显示的对话框不属于同一 Activity 时置于队首并显示；
     * - 存在正在显示的对话框且非溢出对话框时跟随入队（已入队则忽略）；
     * - 其余情况置于队首并显示。
     *
     * @param dialog 要进入队列的对话框
     * @param backDialog 跟随入队时作为参照的对话框
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun enterDialog(dialog: IDialog, backDialog: IDialog? = null) {
        // Registered on every entry, so the later dismiss reaches onDialogDetached whether the
        // dialog is shown now or only queued.
        bindDismissCallback(dialog)
        // 记录：当前正在显示的对话框
        val showingDialog: IDialog? = queue.obtainShowing(dialog)
        Logger.d(
            TAG,
            "" +
                    "" +
                    "dialogEnter($dialog); targetShowingDialog: $showingDialog;"
        )
        // Example: if dialog A from activity X is showing and B from X enters, neither direct nor
        // overlay, B is queued after backDialog and shown stays false. If B came from activity Y,
        // it would be put at the front and shown.
        var shown = true
        when {
            dialog.canShowDirectly() -> {
                dialog.showDialog()
                Logger.d(
                    TAG,
                    "" +
                            "" +
                            "dialogEnter0 -> ${dialog.currentActivity()}  $backDialog"
                )
            }

            // Dialogs that belong to different activities are not made to wait on each other; the
            // new one goes to the front and shows.
            showingDialog != null && showingDialog.currentActivity() != dialog.currentActivity() -> {
                queue.enqueueAtFront(dialog)
                dialog.showDialog()
                Logger.d(
                    TAG,
                    "" +
                            "" +
                            "dialogEnter1 -> ${showingDialog.currentActivity()}  ${dialog.currentActivity()}  $backDialog"
                )
            }

            showingDialog != null && !dialog.isOverlay() -> {
                shown = false
                // Both checks must hold for the dialog to be skipped; a dialog that reports being
                // enqueued but is not in the queue is added again.
                if (dialog.isEnqueued() && queue.contains(dialog)) {
                    Logger.d(
                        TAG,
                        "" +
                                "" +
                                "dialogEnter4 -> ${dialog.isEnqueued()}  ${queue.contains(dialog)}  $backDialog"
                    )
                } else {
                    queue.enqueueAtFollow(dialog, backDialog)
                    Logger.d(
                        TAG,
                        "" +
                                "dialogEnter3 -> ${dialog.isEnqueued()}  ${queue.contains(dialog)}  $backDialog"
                    )
                }
            }

            else -> {
                // Reached when nothing is showing, or when the dialog is an overlay that may sit
                // on top of the one showing.
                queue.enqueueAtFront(dialog)
                dialog.showDialog()
                Logger.d(
                    TAG,
                    "dialogEnter2 -> ${dialog.isEnqueued()}  ${dialog.isOverlay()}  $backDialog"
                )
            }
        }
        // Show listeners are notified only when the dialog was shown here; a queued dialog
        // notifies them when it is shown after a dismiss.
        if (shown) showListeners.forEach { it.get()?.onDialogShow(dialog) }
    }

    // ------------------------------
    // 状态观测/调试
    // ------------------------------

    /**
     * 获取当前队列快照。
     */
    fun getDialogs(): List<IDialog> = queue.toList()

    /**
     * 是否为空队列。
     */
    fun isQueueEmpty(): Boolean = queue.isEmpty()

    /**
     * 查看且移除队列中被回收的节点，维护结构整洁。
     */
    fun expungeStaleNodes() {
        queue.expungeStaleNode()
    }

    /**
     * 当前队列中的对话框数量。
     */
    fun getQueueSize(): Int = queue.size

    /**
     * 队列是否非空。
     */
    fun isQueueNotEmpty(): Boolean = !queue.isEmpty()

    /**
     * 内部：当对话框 Dismiss 时，将其移出队列并查找下一个有效的对话框；
     * 若下一个对话框未显示且不是溢出对话框则展示它，随后分发 Dismiss 回调。
     */
    private fun onDialogDetached(dialog: IDialog) {
        // 跳过无效的对话框
        var nextDialog: IDialog? = null
        do {
            // The first pass removes the dismissed dialog itself. Each later pass removes the
            // invalid successor just found, so a run of dismissed-but-queued dialogs is drained
            // until a valid one is found or the queue is empty.
            queue.dequeue(nextDialog ?: dialog)
            nextDialog = queue.obtainNext(dialog)
        } while (nextDialog != null && !nextDialog.isValid && !queue.isEmpty())
        val isShowing = nextDialog?.isShowing()
        val isOverlay = nextDialog?.isOverlay()
        Logger.d(
            TAG,
            "" +
                    "" +
                    "dialogDetach($dialog) nextDialog:${nextDialog.toString()} isShowing:${isShowing.toString()} isOverlay:${isOverlay.toString()}"
        )
        // Comparing with false excludes a null next dialog, as well as one that is already showing
        // or is an overlay.
        if (isShowing == false && isOverlay == false) {
            Logger.d(
                TAG,
                "" +
                        "" +
                        "dialogEnter5 -> ${dialog.isEnqueued()}  ${dialog.isOverlay()}"
            )
            nextDialog?.showDialog()
            nextDialog?.let { next -> showListeners.forEach { it.get()?.onDialogShow(next) } }
        }

        // Global dismiss listeners run after the next dialog has been shown, so they see the queue
        // already advanced.
        dismissListeners.forEach { it.get()?.onDialogDismiss(dialog) }
    }

    /**
     * 绑定对话框的 Dismiss 回调，在其消失后尝试展示队列中下一个对话框。
     */
    private fun bindDismissCallback(dialog: IDialog) {
        dialog.addDismissListener { onDialogDetached(it) }
    }
}

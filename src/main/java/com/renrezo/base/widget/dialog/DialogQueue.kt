/*
 * Keeps an ordered list of weakly held dialogs. Both insert methods remove the dialog first, so
 * each dialog appears at most once. Lookups skip entries whose dialog has been collected until
 * expungeStaleNode drops them.
 */
package com.renrezo.base.widget.dialog

import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * 对话框队列：正在显示的对话框在队首，等待显示的按顺序排在其后。
 * 节点是弱引用，被回收的节点由 expungeStaleNode 移除。
 */
class DialogQueue {

    private val nodes = LinkedList<WeakReference<IDialog>>()

    val size: Int
        get() = nodes.size

    fun isEmpty(): Boolean = nodes.isEmpty()

    /**
     * Matches by identity rather than equals, as do dequeue and all the lookups below.
     */
    fun contains(dialog: IDialog): Boolean = nodes.any { it.get() === dialog }

    fun toList(): List<IDialog> = nodes.mapNotNull { it.get() }

    /**
     * 置于队首（已在队列中时先移出）。
     */
    fun enqueueAtFront(dialog: IDialog) {
        dequeue(dialog)
        nodes.addFirst(WeakReference(dialog))
    }

    /**
     * 排在 backDialog 之后；backDialog 为空或不在队列中时排在队尾。
     */
    fun enqueueAtFollow(dialog: IDialog, backDialog: IDialog?) {
        dequeue(dialog)
        val index = if (backDialog == null) -1 else nodes.indexOfFirst { it.get() === backDialog }
        // With [A, B, C], following B gives D index 2 and [A, B, D, C]. The index is found after
        // D's own removal, so that removal cannot shift it.
        nodes.add(if (index < 0) nodes.size else index + 1, WeakReference(dialog))
    }

    fun dequeue(dialog: IDialog) {
        nodes.removeAll { it.get() === dialog }
    }

    /**
     * 队列中除 dialog 外正在显示的第一个对话框。
     */
    fun obtainShowing(dialog: IDialog): IDialog? = toList().firstOrNull { it !== dialog && it.isShowing() }

    /**
     * 队列中除 dialog 外排在最前的对话框。
     */
    fun obtainNext(dialog: IDialog): IDialog? = toList().firstOrNull { it !== dialog }

    fun expungeStaleNode() {
        nodes.removeAll { it.get() == null }
    }
}

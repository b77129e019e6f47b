/*
 * Base for bottom-sheet dialog fragments whose views come from a ViewBinding. The subclass
 * inflates in createBinding, onCreateView stores the binding and returns its root, onDestroyView
 * clears it, and requireBinding hands it out in between. showDialog and safeDismiss check activity
 * and fragment state before showing or dismissing.
 */
package com.renrezo.base.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹出对话框基类，视图由 createBinding 创建，binding 只在 onCreateView 与 onDestroyView 之间可用。
 */
abstract class BaseBottomSheetDialogFragment<VB : ViewBinding> : BottomSheetDialogFragment() {

    private var binding: VB? = null

    abstract fun createBinding(inflater: LayoutInflater, group: ViewGroup?): VB

    /**
     * Throws IllegalStateException with this message when called before onCreateView or after
     * onDestroyView.
     */
    fun requireBinding(): VB = checkNotNull(binding) { "binding is only available while the view exists" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createBinding(inflater, container).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * 关闭对话框，状态已保存时也不抛出异常。
     */
    fun safeDismiss() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Activity 仍有效且状态未保存时显示。
     */
    fun showDialog(activity: FragmentActivity, fm: FragmentManager) {
        // Returns without showing; the fragment tag is the concrete subclass's simple name.
        if (activity.isFinishing || activity.isDestroyed || fm.isStateSaved) return
        show(fm, javaClass.simpleName)
    }
}

/*
 * A dialog lets the user pick one of six timing values (-2, -1, 10, 30, 60, 90) and keeps them in
 * ListenerManager. onCreateView inflates the binding. onViewCreated wires each option's click
 * handler and paints the current selection. Every tap stores its value through
 * ListenerManager.setTiming and then repaints by reading currentTiming() back, so the manager
 * alone holds which option is selected. Tapping the close view only reports "Close" through
 * closeCallback and leaves dismissing to the host.
 */
package com.torbebex.reader.dialogFragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torbebex.basic.BasicResource
import com.torbebex.reader.base.BaseDialogFragment
import com.torbebex.reader.manager.listener.ListenerManager
import com.talrovan.reader.R
import com.talrovan.reader.databinding.DialogListenerTimingBinding

class ListenerTimingDialogFragment : BaseDialogFragment() {

    /**
     * The host sets this, and it is called only by the close view, with the string "Close". If it
     * is unset, tapping close has no effect here.
     */
    var closeCallback: ((str: String) -> Unit)? = null

    /**
     * Stays null until onCreateView runs. Every access uses a safe call, so a refresh without a
     * view does nothing.
     */
    private var binding: DialogListenerTimingBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate because DialogFragment applies the style only when it is
        // set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ListenerTimingDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogListenerTimingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        // initWindow comes from the base class and runs on every resume, before super.onResume.
        initWindow()
        super.onResume()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.viewClose?.setOnClickListener { onCloseClick(it) }
        binding?.tvTimingMinus2?.setOnClickListener { onTimingMinus2Click(it) }
        binding?.tvTimingMinus1?.setOnClickListener { onTimingMinus1Click(it) }
        binding?.tvTiming10?.setOnClickListener { onTiming10Click(it) }
        binding?.tvTiming30?.setOnClickListener { onTiming30Click(it) }
        binding?.tvTiming60?.setOnClickListener { onTiming60Click(it) }
        binding?.tvTiming90?.setOnClickListener { onTiming90Click(it) }
        // The first paint shows the value ListenerManager already holds, so reopening the dialog
        // shows the earlier choice.
        refreshOptionStyles()
    }

    /************************************************************************
     *  Click binder
     ************************************************************************/

    private fun onTimingMinus1Click(view: View) {
        selectTiming(mins = -1)
    }

    private fun onTimingMinus2Click(view: View) {
        selectTiming(mins = -2)
    }

    private fun onTiming10Click(view: View) {
        selectTiming(mins = 10)
    }

    private fun onTiming30Click(view: View) {
        selectTiming(mins = 30)
    }

    private fun onTiming60Click(view: View) {
        selectTiming(mins = 60)
    }

    private fun onTiming90Click(view: View) {
        selectTiming(mins = 90)
    }

    private fun onCloseClick(view: View) {
        closeCallback?.invoke("Close")
    }

    /**
     * The value is written to ListenerManager and then read back for display. For example, tapping
     * 30 stores 30, and the refresh marks only tvTiming30 while the other five options reset.
     */
    private fun selectTiming(mins: Int) {
        ListenerManager.setTiming(mins)
        refreshOptionStyles()
    }

    // Marks the currently selected timing option with the check drawable and highlight color
    private fun refreshOptionStyles() {
        // Each option is matched by exact equality, so a value that matches none of the six leaves
        // every option unmarked with blackOpaque text.
        val selectedMins = ListenerManager.currentTiming()
        // The check goes in the end (right) drawable slot, and null clears it.
        // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic size.
        binding?.tvTimingMinus2?.setCompoundDrawables(null, null, if (selectedMins == -2) BasicResource.loadDrawable(R.drawable.ic_timing_checked) else null, null)
        binding?.tvTimingMinus2?.setTextColor(if (selectedMins == -2) BasicResource.orangeVivid else BasicResource.blackOpaque)
        binding?.tvTimingMinus1?.setCompoundDrawables(null, null, if (selectedMins == -1) BasicResource.loadDrawable(R.drawable.ic_timing_checked) else null, null)
        binding?.tvTimingMinus1?.setTextColor(if (selectedMins == -1) BasicResource.orangeVivid else BasicResource.blackOpaque)
        binding?.tvTiming10?.setCompoundDrawables(null, null, if (selectedMins == 10) BasicResource.loadDrawable(R.drawable.ic_timing_checked) else null, null)
        binding?.tvTiming10?.setTextColor(if (selectedMins == 10) BasicResource.orangeVivid else BasicResource.blackOpaque)
        binding?.tvTiming30?.setCompoundDrawables(null, null, if (selectedMins == 30) BasicResource.loadDrawable(R.drawable.ic_timing_checked) else null, null)
        binding?.tvTiming30?.setTextColor(if (selectedMins == 30) BasicResource.orangeVivid else BasicResource.blackOpaque)
        binding?.tvTiming60?.setCompoundDrawables(null, null, if (selectedMins == 60) BasicResource.loadDrawable(R.drawable.ic_timing_checked) else null, null)
        binding?.tvTiming60?.setTextColor(if (selectedMins == 60) BasicResource.orangeVivid else BasicResource.blackOpaque)
        binding?.tvTiming90?.setCompoundDrawables(null, null, if (selectedMins == 90) BasicResource.loadDrawable(R.drawable.ic_timing_checked) else null, null)
        binding?.tvTiming90?.setTextColor(if (selectedMins == 90) BasicResource.orangeVivid else BasicResource.blackOpaque)
    }
}

/*
 * Builds a bottom sheet and shows it as soon as it is constructed; all the work happens in the
 * constructor. The constructor inflates the layout, wires three tappable views, sets the content
 * and forces the sheet open before calling show. Two of the views run the refresh or feedback
 * callback and then dismiss the sheet; the third only dismisses it. The companion factory forwards
 * its arguments to the constructor unchanged.
 */
package com.calmeno.webview.game

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrovan.reader.R

class GameBottomSheetDialog(
    val context: FragmentActivity?,
    val refreshCallback: () -> Unit,
    val feedbackCallback: () -> Unit
) {
    private val bottomSheetDialog: BottomSheetDialog

    init {
        // A null activity makes the constructor throw NullPointerException here, before anything
        // is inflated.
        bottomSheetDialog = BottomSheetDialog(context!!)
        val rootView = LayoutInflater.from(context).inflate(R.layout.fyc, null)

        rootView.findViewById<LinearLayout>(R.id.u7h2).setOnClickListener {
            refreshCallback.invoke()
            dismissDialog()
        }

        rootView.findViewById<LinearLayout>(R.id.ae).setOnClickListener {
            feedbackCallback.invoke()
            dismissDialog()
        }

        rootView.findViewById<TextView>(R.id.K1).setOnClickListener {
            dismissDialog()
        }

        bottomSheetDialog.setContentView(rootView)

        // The content has a parent only after setContentView, so these steps must follow it. The
        // cast below throws if that parent's params are not CoordinatorLayout params.
        val parentView = rootView.parent as View
        val layoutParams = parentView.layoutParams
        val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            @Suppress("UNCHECKED_CAST")
            val bottomSheetBehavior = behavior as BottomSheetBehavior<in View>
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging the sheet down hides it outright instead of
            // stopping at the peek height.
            bottomSheetBehavior.skipCollapsed = true
        }

        // Any exception from show is swallowed, so the object is still returned even when nothing
        // appeared on screen.
        try {
            bottomSheetDialog.show()
        } catch (e: Exception) {
        }
    }

    private fun dismissDialog() {
        bottomSheetDialog.dismiss()
    }

    companion object {
        @JvmStatic
        fun createInstance(
            activity: FragmentActivity?,
            refreshCallback: () -> Unit,
            feedbackCallback: () -> Unit
        ): GameBottomSheetDialog {
            return GameBottomSheetDialog(activity, refreshCallback, feedbackCallback)
        }
    }
}

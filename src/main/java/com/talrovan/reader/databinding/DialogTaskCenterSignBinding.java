/*
 * Collects the close, title, description and remind text views and the TaskSignDaysView of the
 * dialog_task_center_sign layout. inflate inflates the layout and delegates to bind. bind resolves
 * the five views in order and passes them to the private constructor only when none is missing.
 * The binding only holds references and sets no text or listeners itself.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calmeno.novel.dialog.TaskSignDaysView;
import com.talrovan.reader.R;

/**
 * Views of dialog_task_center_sign: the sign-in reward, the seven days and the calendar reminder switch.
 */
public final class DialogTaskCenterSignBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView closeView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView descView;

    /**
     * Declared with the TaskSignDaysView type, so bind requires sign_view to resolve to that
     * class; any other class fails with ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final TaskSignDaysView signView;

    @NonNull
    public final TextView remindView;

    private DialogTaskCenterSignBinding(@NonNull LinearLayout rootView, @NonNull TextView closeView, @NonNull TextView titleView, @NonNull TextView descView, @NonNull TaskSignDaysView signView, @NonNull TextView remindView) {
        this.rootView = rootView;
        this.closeView = closeView;
        this.titleView = titleView;
        this.descView = descView;
        this.signView = signView;
        this.remindView = remindView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTaskCenterSignBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching, so the root has no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTaskCenterSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_task_center_sign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTaskCenterSignBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Order decides only which failure is reported: for example, with both title_view and
        // remind_view missing, the message names title_view, because the block is left at the
        // first miss.
        missingId: {
            id = R.id.close_view;
            TextView closeView = ViewBindings.findChildViewById(rootView, id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.desc_view;
            TextView descView = ViewBindings.findChildViewById(rootView, id);
            if (descView == null) {
                break missingId;
            }

            id = R.id.sign_view;
            TaskSignDaysView signView = ViewBindings.findChildViewById(rootView, id);
            if (signView == null) {
                break missingId;
            }

            id = R.id.remind_view;
            TextView remindView = ViewBindings.findChildViewById(rootView, id);
            if (remindView == null) {
                break missingId;
            }

            return new DialogTaskCenterSignBinding((LinearLayout) rootView, closeView, titleView, descView, signView, remindView);
        }
        // Converts the failed id into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

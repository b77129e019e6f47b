/*
 * Gives typed access to the title, content, confirm and cancel text views of the
 * dialog_open_vip_common layout. inflate builds the view tree and passes its root to bind. bind
 * casts that root to LinearLayout, and the private constructor then resolves each view through
 * find. A missing id aborts construction with an exception that names it.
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
import com.talrovan.reader.R;

/**
 * Views of dialog_open_vip_common, the prompt to open VIP.
 */
public final class DialogOpenVipCommonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final TextView dialogContent;

    @NonNull
    public final TextView dialogConfirm;

    @NonNull
    public final TextView dialogCancel;

    private DialogOpenVipCommonBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each call infers T from the field's type, so a view with the right id but another class
        // fails here with ClassCastException instead of the missing-view exception.
        this.dialogTitle = find(rootView, R.id.dialog_title);
        this.dialogContent = find(rootView, R.id.dialog_content);
        this.dialogConfirm = find(rootView, R.id.dialog_confirm);
        this.dialogCancel = find(rootView, R.id.dialog_cancel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOpenVipCommonBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from one and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOpenVipCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_open_vip_common, parent, false);
        if (attachToParent) {
            // Only reached when attaching; a null parent with attachToParent true fails here with
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOpenVipCommonBinding bind(@NonNull View rootView) {
        return new DialogOpenVipCommonBinding((LinearLayout) rootView);
    }

    /**
     * Throws, naming the id, when the layout lacks the view.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}

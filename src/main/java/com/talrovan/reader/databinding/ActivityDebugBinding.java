/*
 * Holds the views of the debug layout: an info text, action buttons, two toggles and a text input.
 * Unlike the other bindings here, bind only casts the root to ScrollView, and the constructor
 * looks each view up through find. So a wrong root type fails before any view is checked, and the
 * first missing id aborts construction.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of activity_debug: the ids shown, the debug actions and the request switches.
 */
public final class ActivityDebugBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView debugInfoText;

    @NonNull
    public final Button clipTokenButton;

    @NonNull
    public final Button cleanUserButton;

    @NonNull
    public final Button riskReportButton;

    @NonNull
    public final Button copyReportButton;

    /**
     * Typed as CompoundButton, so the layout may use any checkable button, such as a Switch or
     * CheckBox, for these two toggles.
     */
    @NonNull
    public final CompoundButton proxySwitch;

    @NonNull
    public final CompoundButton skipEncryptSwitch;

    @NonNull
    public final EditText bookIdInput;

    @NonNull
    public final Button downloadButton;

    /**
     * Lookups run in field order, so when several views are missing, the first one listed here is
     * the one named in the exception.
     */
    private ActivityDebugBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.debugInfoText = find(rootView, R.id.debug_info_text);
        this.clipTokenButton = find(rootView, R.id.clip_token_button);
        this.cleanUserButton = find(rootView, R.id.clean_user_button);
        this.riskReportButton = find(rootView, R.id.risk_report_button);
        this.copyReportButton = find(rootView, R.id.copy_report_button);
        this.proxySwitch = find(rootView, R.id.proxy_switch);
        this.skipEncryptSwitch = find(rootView, R.id.skip_encrypt_switch);
        this.bookIdInput = find(rootView, R.id.book_id_input);
        this.downloadButton = find(rootView, R.id.download_button);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDebugBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a ScrollView, before the
        // constructor checks any child.
        return new ActivityDebugBinding((ScrollView) rootView);
    }

    /**
     * Throws, naming the id, when the layout lacks the view.
     */
    private static <T extends View> T find(View rootView, int id) {
        // The result type comes from the field being assigned. A view of another type with this id
        // fails with ClassCastException at that assignment, not here.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}

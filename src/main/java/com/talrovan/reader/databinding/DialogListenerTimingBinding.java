/*
 * Holds the listener timing layout's views: six timing text views and a close text, all TextViews
 * kept in final fields. Both inflate overloads reach bind, which checks the seven ids in the order
 * the fields are declared. bind builds the holder only when each view exists. The first id not
 * found stops the lookups and is named in the thrown exception.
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
 * Views of dialog_listener_timing, the listener's sleep timer options.
 */
public final class DialogListenerTimingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names mirror the ids tv_timing_minus2 through tv_timing90. This class stores only the
     * views and assigns them no durations or listeners.
     */
    @NonNull
    public final TextView tvTimingMinus2;

    @NonNull
    public final TextView tvTimingMinus1;

    @NonNull
    public final TextView tvTiming10;

    @NonNull
    public final TextView tvTiming30;

    @NonNull
    public final TextView tvTiming60;

    @NonNull
    public final TextView tvTiming90;

    /**
     * Found at view_close and typed TextView, like every other field here.
     */
    @NonNull
    public final TextView viewClose;

    private DialogListenerTimingBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTimingMinus2, @NonNull TextView tvTimingMinus1, @NonNull TextView tvTiming10, @NonNull TextView tvTiming30, @NonNull TextView tvTiming60, @NonNull TextView tvTiming90, @NonNull TextView viewClose) {
        this.rootView = rootView;
        this.tvTimingMinus2 = tvTimingMinus2;
        this.tvTimingMinus1 = tvTimingMinus1;
        this.tvTiming10 = tvTiming10;
        this.tvTiming30 = tvTiming30;
        this.tvTiming60 = tvTiming60;
        this.tvTiming90 = tvTiming90;
        this.viewClose = viewClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogListenerTimingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are dropped and the caller
        // attaches getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogListenerTimingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the layout's own view, and addView then attaches it by hand.
        // That call fails if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.dialog_listener_timing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogListenerTimingBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each failed check breaks out with id set to that view. For example, if tv_timing30 is
        // missing, tv_timing10 was found and tv_timing60 is never looked up.
        missingId: {
            id = R.id.tv_timing_minus2;
            TextView tvTimingMinus2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTimingMinus2 == null) {
                break missingId;
            }

            id = R.id.tv_timing_minus1;
            TextView tvTimingMinus1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTimingMinus1 == null) {
                break missingId;
            }

            id = R.id.tv_timing10;
            TextView tvTiming10 = ViewBindings.findChildViewById(rootView, id);
            if (tvTiming10 == null) {
                break missingId;
            }

            id = R.id.tv_timing30;
            TextView tvTiming30 = ViewBindings.findChildViewById(rootView, id);
            if (tvTiming30 == null) {
                break missingId;
            }

            id = R.id.tv_timing60;
            TextView tvTiming60 = ViewBindings.findChildViewById(rootView, id);
            if (tvTiming60 == null) {
                break missingId;
            }

            id = R.id.tv_timing90;
            TextView tvTiming90 = ViewBindings.findChildViewById(rootView, id);
            if (tvTiming90 == null) {
                break missingId;
            }

            id = R.id.view_close;
            TextView viewClose = ViewBindings.findChildViewById(rootView, id);
            if (viewClose == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed. The root cast fails if the top view is
            // not a LinearLayout.
            return new DialogListenerTimingBinding((LinearLayout) rootView, tvTimingMinus2, tvTimingMinus1, tvTiming10, tvTiming30, tvTiming60, tvTiming90, viewClose);
        }
        // getResourceName expands the id to its qualified name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

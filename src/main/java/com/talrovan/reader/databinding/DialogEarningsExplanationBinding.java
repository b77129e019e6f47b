/*
 * Holds the earnings explanation layout's single confirm text view: inflate builds the layout and
 * bind finds confirm_tv, returning the holder or throwing with that id's name.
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
 * Views of dialog_earnings_explanation, the sheet explaining how earnings work.
 */
public final class DialogEarningsExplanationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView confirmTv;

    private DialogEarningsExplanationBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmTv) {
        this.rootView = rootView;
        this.confirmTv = confirmTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEarningsExplanationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout_ attributes are dropped and the caller
        // must add getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEarningsExplanationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false keeps root as the layout's own view, with layout params from
        // parent. addView below needs a non-null parent when attaching.
        View root = inflater.inflate(R.layout.dialog_earnings_explanation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEarningsExplanationBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // With only one lookup, a missing confirm_tv is the sole path to the throw. A root that is
        // not a LinearLayout fails at the cast instead.
        missingId: {
            id = R.id.confirm_tv;
            TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
            if (confirmTv == null) {
                break missingId;
            }

            return new DialogEarningsExplanationBinding((LinearLayout) rootView, confirmTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

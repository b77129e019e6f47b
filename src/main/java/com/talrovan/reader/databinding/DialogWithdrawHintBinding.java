/*
 * Exposes the close, title, description and confirm text views of the dialog_withdraw_hint layout.
 * It uses the same field set and lookup order as DialogTaskRewardBinding, but for its own layout.
 * inflate inflates dialog_withdraw_hint and delegates to bind, which resolves the four views and
 * constructs the binding only if none is missing. A missing view ends bind with
 * NullPointerException naming its id.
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
 * Views of dialog_withdraw_hint, a withdraw notice with its title and description.
 */
public final class DialogWithdrawHintBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView closeView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView descView;

    /**
     * Found last, so a missing confirm_view is reported only after the other three were found.
     */
    @NonNull
    public final TextView confirmView;

    private DialogWithdrawHintBinding(@NonNull LinearLayout rootView, @NonNull TextView closeView, @NonNull TextView titleView, @NonNull TextView descView, @NonNull TextView confirmView) {
        this.rootView = rootView;
        this.closeView = closeView;
        this.titleView = titleView;
        this.descView = descView;
        this.confirmView = confirmView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWithdrawHintBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching; the caller must place the returned root
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWithdrawHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_withdraw_hint, parent, false);
        if (attachToParent) {
            // Attaching after inflating keeps bind's argument the layout root; with a null parent
            // this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWithdrawHintBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each id is stored before its search, so the code after the block knows which view was
        // missing. For example, if title_view is missing, close_view was already found, and
        // desc_view and confirm_view are never searched.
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

            id = R.id.confirm_view;
            TextView confirmView = ViewBindings.findChildViewById(rootView, id);
            if (confirmView == null) {
                break missingId;
            }

            return new DialogWithdrawHintBinding((LinearLayout) rootView, closeView, titleView, descView, confirmView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

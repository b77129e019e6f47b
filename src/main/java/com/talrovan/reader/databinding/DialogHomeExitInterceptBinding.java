/*
 * Holds the exit dialog's four text views (close, money, reward, cancel) in final fields. Both
 * inflate overloads reach bind, which looks up close_view, money_view, reward_view and cancel_view
 * in that order. bind either builds the holder or throws naming the first id it could not find.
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
 * Views of dialog_home_exit_intercept, the offer to watch a video for cash when leaving.
 */
public final class DialogHomeExitInterceptBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * closeView and cancelView are distinct views found under different ids; both are plain
     * TextViews.
     */
    @NonNull
    public final TextView closeView;

    @NonNull
    public final TextView moneyView;

    @NonNull
    public final TextView rewardView;

    @NonNull
    public final TextView cancelView;

    private DialogHomeExitInterceptBinding(@NonNull LinearLayout rootView, @NonNull TextView closeView, @NonNull TextView moneyView, @NonNull TextView rewardView, @NonNull TextView cancelView) {
        this.rootView = rootView;
        this.closeView = closeView;
        this.moneyView = moneyView;
        this.rewardView = rewardView;
        this.cancelView = cancelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogHomeExitInterceptBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are ignored and the result is
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogHomeExitInterceptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root, which the code then adds to parent
        // itself. That requires parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_home_exit_intercept, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogHomeExitInterceptBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A null at any step breaks to the throw with id still naming that step's view; later
        // views are not searched.
        missingId: {
            id = R.id.close_view;
            TextView closeView = ViewBindings.findChildViewById(rootView, id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.money_view;
            TextView moneyView = ViewBindings.findChildViewById(rootView, id);
            if (moneyView == null) {
                break missingId;
            }

            id = R.id.reward_view;
            TextView rewardView = ViewBindings.findChildViewById(rootView, id);
            if (rewardView == null) {
                break missingId;
            }

            id = R.id.cancel_view;
            TextView cancelView = ViewBindings.findChildViewById(rootView, id);
            if (cancelView == null) {
                break missingId;
            }

            return new DialogHomeExitInterceptBinding((LinearLayout) rootView, closeView, moneyView, rewardView, cancelView);
        }
        // The resource name gives the full qualified id, e.g. one ending in id/money_view when
        // that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

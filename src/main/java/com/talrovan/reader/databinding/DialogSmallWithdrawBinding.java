/*
 * Resolves the close, amount, description and withdraw text views of the dialog_small_withdraw
 * layout into one holder whose fields are set once. inflate builds the tree and defers to bind,
 * which looks up every view before calling the private constructor, so an instance only exists
 * once all four are found. A missing view raises NullPointerException naming its resource id. A
 * root that is not a LinearLayout raises ClassCastException at the cast in bind.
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
 * Views of dialog_small_withdraw: the small amount to withdraw, its note and the withdraw button.
 */
public final class DialogSmallWithdrawBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView closeView;

    @NonNull
    public final TextView moneyText;

    @NonNull
    public final TextView descText;

    @NonNull
    public final TextView withdrawView;

    private DialogSmallWithdrawBinding(@NonNull LinearLayout rootView, @NonNull TextView closeView, @NonNull TextView moneyText, @NonNull TextView descText, @NonNull TextView withdrawView) {
        this.rootView = rootView;
        this.closeView = closeView;
        this.moneyText = moneyText;
        this.descText = descText;
        this.withdrawView = withdrawView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSmallWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSmallWithdrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only supplies layout params here; attaching is a separate step, so bind
        // always receives the layout's own root.
        View root = inflater.inflate(R.layout.dialog_small_withdraw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSmallWithdrawBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Lookups run in declaration order and leave the block at the first miss, with id still
        // holding the failed id. For example, if desc_text is absent after close_view and
        // money_text are found, the message names desc_text and withdraw_view is never searched.
        missingId: {
            id = R.id.close_view;
            TextView closeView = ViewBindings.findChildViewById(rootView, id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.money_text;
            TextView moneyText = ViewBindings.findChildViewById(rootView, id);
            if (moneyText == null) {
                break missingId;
            }

            id = R.id.desc_text;
            TextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.withdraw_view;
            TextView withdrawView = ViewBindings.findChildViewById(rootView, id);
            if (withdrawView == null) {
                break missingId;
            }

            return new DialogSmallWithdrawBinding((LinearLayout) rootView, closeView, moneyText, descText, withdrawView);
        }
        // Reached only by break; getResourceName turns the numeric id into its package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

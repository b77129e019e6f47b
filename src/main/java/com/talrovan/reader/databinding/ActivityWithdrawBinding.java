/*
 * Holds the five views of the withdrawal screen's layout under its LinearLayout root, built either
 * by inflating the layout or by binding an existing root. bind finds back, money_text,
 * amount_group, withdraw_view and rule_view in that order, throwing with the resource name of the
 * first one missing. Otherwise it casts the root and constructs the holder.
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
 * Views of activity_withdraw: the cash balance, the amounts to choose from and the withdraw button.
 */
public final class ActivityWithdrawBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView back;

    @NonNull
    public final TextView moneyText;

    /**
     * Typed as LinearLayout: the binding holds only this container, not the views inside it.
     */
    @NonNull
    public final LinearLayout amountGroup;

    @NonNull
    public final TextView withdrawView;

    @NonNull
    public final TextView ruleView;

    private ActivityWithdrawBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull TextView moneyText, @NonNull LinearLayout amountGroup, @NonNull TextView withdrawView, @NonNull TextView ruleView) {
        this.rootView = rootView;
        this.back = back;
        this.moneyText = moneyText;
        this.amountGroup = amountGroup;
        this.withdrawView = withdrawView;
        this.ruleView = ruleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are not applied until the root
        // is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
        if (attachToParent) {
            // Added by hand after an unattached inflate, so bind gets the layout's root. A true
            // flag needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWithdrawBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A lookup that fails breaks out with id still set to the view it searched for. For
        // example, a missing withdraw_view throws with a name of the form
        // package:id/withdraw_view, and rule_view is never searched for.
        missingId: {
            id = R.id.back;
            TextView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.money_text;
            TextView moneyText = ViewBindings.findChildViewById(rootView, id);
            if (moneyText == null) {
                break missingId;
            }

            id = R.id.amount_group;
            LinearLayout amountGroup = ViewBindings.findChildViewById(rootView, id);
            if (amountGroup == null) {
                break missingId;
            }

            id = R.id.withdraw_view;
            TextView withdrawView = ViewBindings.findChildViewById(rootView, id);
            if (withdrawView == null) {
                break missingId;
            }
            id = R.id.rule_view;
            TextView ruleView = ViewBindings.findChildViewById(rootView, id);
            if (ruleView == null) {
                break missingId;
            }

            // Reached only when all five views were found. A root that is not a LinearLayout
            // throws ClassCastException here.
            return new ActivityWithdrawBinding((LinearLayout) rootView, back, moneyText, amountGroup, withdrawView, ruleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Builds a typed holder for the six TextViews of the task-centre header, either by inflating the
 * layout or by binding a root that already exists. Both inflate overloads end in bind, which looks
 * up each view by id in a fixed order and passes the results to the private constructor, so an
 * instance only exists once every field has been found. The first id that cannot be found stops
 * the lookups and is reported by resource name in a NullPointerException. Nothing is cached, so
 * each call makes a new holder over the views it is given.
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
 * Views of item_task_center_header, the coin and cash row at the top of the task centre.
 */
public final class ItemTaskCenterHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView score;

    @NonNull
    public final TextView coinAction;

    @NonNull
    public final TextView money;

    @NonNull
    public final TextView withdrawAction;

    @NonNull
    public final TextView coinRule;

    @NonNull
    public final TextView earningsView;

    private ItemTaskCenterHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView score, @NonNull TextView coinAction, @NonNull TextView money, @NonNull TextView withdrawAction, @NonNull TextView coinRule, @NonNull TextView earningsView) {
        this.rootView = rootView;
        this.score = score;
        this.coinAction = coinAction;
        this.money = money;
        this.withdrawAction = withdrawAction;
        this.coinRule = coinRule;
        this.earningsView = earningsView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskCenterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout parameters from a parent and stays
        // detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskCenterHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only to create the root's layout parameters. Attaching is left
        // to the addView below because inflating with attachment returns the parent rather than
        // the new root, and bind needs the new root.
        View root = inflater.inflate(R.layout.item_task_center_header, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskCenterHeaderBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path after it; only a
        // run that finds all six views reaches the return inside.
        missingId: {
            id = R.id.score;
            // findChildViewById searches below the root, and the assignment casts the result to
            // TextView, so a view with this id but of another class throws ClassCastException
            // instead of the missing-view error.
            TextView score = ViewBindings.findChildViewById(rootView, id);
            if (score == null) {
                break missingId;
            }

            id = R.id.coin_action;
            TextView coinAction = ViewBindings.findChildViewById(rootView, id);
            if (coinAction == null) {
                break missingId;
            }

            id = R.id.money;
            TextView money = ViewBindings.findChildViewById(rootView, id);
            if (money == null) {
                break missingId;
            }

            id = R.id.withdraw_action;
            TextView withdrawAction = ViewBindings.findChildViewById(rootView, id);
            if (withdrawAction == null) {
                break missingId;
            }
            id = R.id.coin_rule;
            TextView coinRule = ViewBindings.findChildViewById(rootView, id);
            if (coinRule == null) {
                break missingId;
            }
            id = R.id.earnings_view;
            TextView earningsView = ViewBindings.findChildViewById(rootView, id);
            if (earningsView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every lookup has succeeded, so a missing
            // child is reported before a wrong root class would be.
            return new ItemTaskCenterHeaderBinding((LinearLayout) rootView, score, coinAction, money, withdrawAction, coinRule, earningsView);
        }
        // Example: if score is found but coin_action is absent, id still holds R.id.coin_action,
        // and getResourceName turns it into a name of the form package:id/coin_action for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Builds a typed holder for three TextViews, prompt, amount and unit, under a LinearLayout root.
 * Callers can inflate it or bind a root that already exists. bind checks reward_prompt,
 * reward_amount and reward_unit in that order and throws a NullPointerException with the first
 * missing id's resource name.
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
 * Views of toast_common_reward, the centred reward toast.
 */
public final class ToastCommonRewardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView rewardPrompt;

    /**
     * Kept separate from rewardUnit, so the number and its unit are set through different views.
     */
    @NonNull
    public final TextView rewardAmount;

    @NonNull
    public final TextView rewardUnit;

    private ToastCommonRewardBinding(@NonNull LinearLayout rootView, @NonNull TextView rewardPrompt, @NonNull TextView rewardAmount, @NonNull TextView rewardUnit) {
        this.rootView = rootView;
        this.rewardPrompt = rewardPrompt;
        this.rewardAmount = rewardAmount;
        this.rewardUnit = rewardUnit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToastCommonRewardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout parameters from a parent and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastCommonRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is not asked to attach, because it would then return the parent. A true
        // attachToParent needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.toast_common_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToastCommonRewardBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.reward_prompt;
            // The assignment casts the found view to TextView, so a view with this id of another
            // class throws ClassCastException rather than the missing-view error.
            TextView rewardPrompt = ViewBindings.findChildViewById(rootView, id);
            if (rewardPrompt == null) {
                break missingId;
            }

            id = R.id.reward_amount;
            TextView rewardAmount = ViewBindings.findChildViewById(rootView, id);
            if (rewardAmount == null) {
                break missingId;
            }

            id = R.id.reward_unit;
            TextView rewardUnit = ViewBindings.findChildViewById(rootView, id);
            if (rewardUnit == null) {
                break missingId;
            }

            // The root is cast only after all three lookups succeed; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new ToastCommonRewardBinding((LinearLayout) rootView, rewardPrompt, rewardAmount, rewardUnit);
        }
        // Example: a root with prompt and amount but no reward_unit leaves id at R.id.reward_unit,
        // and the message names reward_unit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Builds a typed holder for a special-withdrawal row. It covers a ConstraintLayout container with
 * title, money and desc texts, and an action area made of a FrameLayout, an image, a View named
 * swipeLightLottie, a text and an up icon. inflate always ends in bind, which finds the nine
 * children by id in declaration order and constructs the holder only when all of them are present.
 * A missing child stops the search and raises a NullPointerException carrying that child's
 * resource name.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of item_task_special_withdraw_item, the task-centre row of a special withdrawal with its raise-limit or withdraw button.
 */
public final class ItemTaskSpecialWithdrawItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView money;

    @NonNull
    public final TextView desc;

    @NonNull
    public final FrameLayout actionFrame;

    @NonNull
    public final ImageView actionImage;

    /**
     * Typed as plain View, so bind accepts a view of any class with this id; code that needs a
     * narrower type must cast it.
     */
    @NonNull
    public final View swipeLightLottie;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final ImageView actionUpIcon;

    private ItemTaskSpecialWithdrawItemBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container, @NonNull TextView title, @NonNull TextView money, @NonNull TextView desc, @NonNull FrameLayout actionFrame, @NonNull ImageView actionImage, @NonNull View swipeLightLottie, @NonNull TextView actionText, @NonNull ImageView actionUpIcon) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
        this.money = money;
        this.desc = desc;
        this.actionFrame = actionFrame;
        this.actionImage = actionImage;
        this.swipeLightLottie = swipeLightLottie;
        this.actionText = actionText;
        this.actionUpIcon = actionUpIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskSpecialWithdrawItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout parameters from a parent and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskSpecialWithdrawItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by the addView below rather than by the inflater, which would return
        // the parent instead of the new root. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_task_special_withdraw_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskSpecialWithdrawItemBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Any failed lookup breaks out of this labeled block; only a run that finds all nine
        // children returns from inside it.
        missingId: {
            id = R.id.container;
            // The assignment casts the found view, so a view with this id whose class is not
            // ConstraintLayout throws ClassCastException rather than the missing-view error.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.money;
            TextView money = ViewBindings.findChildViewById(rootView, id);
            if (money == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.action_frame;
            FrameLayout actionFrame = ViewBindings.findChildViewById(rootView, id);
            if (actionFrame == null) {
                break missingId;
            }

            id = R.id.action_image;
            ImageView actionImage = ViewBindings.findChildViewById(rootView, id);
            if (actionImage == null) {
                break missingId;
            }

            id = R.id.swipe_light_lottie;
            // Because the target type is View, this lookup cannot fail on class; only an absent
            // view sends control to the error path.
            View swipeLightLottie = ViewBindings.findChildViewById(rootView, id);
            if (swipeLightLottie == null) {
                break missingId;
            }

            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.action_up_icon;
            ImageView actionUpIcon = ViewBindings.findChildViewById(rootView, id);
            if (actionUpIcon == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all nine lookups succeed, so a missing
            // child is reported ahead of a wrong root class.
            return new ItemTaskSpecialWithdrawItemBinding((FrameLayout) rootView, container, title, money, desc, actionFrame, actionImage, swipeLightLottie, actionText, actionUpIcon);
        }
        // Example: if every view up to action_text is found but action_up_icon is absent, id holds
        // R.id.action_up_icon and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

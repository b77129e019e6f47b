/*
 * Wraps one task centre entry layout, exposing an inner container and the title, score,
 * description and button texts. Both inflate overloads lead into bind. bind resolves the five
 * children by id in a fixed order, casts the root to FrameLayout and builds the immutable binding.
 * The first missing child makes bind throw with its resource name.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of item_task_center_daily, one task of the task centre with its reward, progress and button.
 */
public final class ItemTaskCenterDailyBinding implements ViewBinding {
    /**
     * Private root, exposed through getRoot and distinct from container.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Unlike the root, this is a child found by the id container and must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView score;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView action;

    /**
     * Private, so instances are created only by bind after all five lookups succeed.
     */
    private ItemTaskCenterDailyBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container, @NonNull TextView title, @NonNull TextView score, @NonNull TextView desc, @NonNull TextView action) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
        this.score = score;
        this.desc = desc;
        this.action = action;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskCenterDailyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskCenterDailyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated root as the returned view while the parent still supplies
        // layout params; a true flag requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.item_task_center_daily, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskCenterDailyBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each break leaves this block before the return, so control reaches the throw with id
        // naming the lookup that failed.
        missingId: {
            // The lookup order container, title, score, desc, action decides which id is reported
            // when more than one is missing.
            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.score;
            TextView score = ViewBindings.findChildViewById(rootView, id);
            if (score == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.action;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            // The root is cast to FrameLayout; a root of another class throws ClassCastException
            // even after all children were found.
            return new ItemTaskCenterDailyBinding((FrameLayout) rootView, container, title, score, desc, action);
        }
        // Example: if score is missing, container and title were found, id is R.id.score, and the
        // message names that entry in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Builds a typed holder for a title TextView and a RecyclerView under a LinearLayout root. Both
 * inflate overloads end in bind, which looks up the title first and the list second, and throws a
 * NullPointerException naming the id of whichever one is absent first.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of item_task_center_surprise, the surprise-task section with its own list.
 */
public final class ItemTaskCenterSurpriseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView recyclerView;

    private ItemTaskCenterSurpriseBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskCenterSurpriseBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout parameters from a parent and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskCenterSurpriseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never left to the inflater, because inflating with attachment returns the
        // parent instead of the new root. The addView below does the attaching, and a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_task_center_surprise, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskCenterSurpriseBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            // The list is only located here; this class sets neither a layout manager nor an
            // adapter on it.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed; a root that is not a LinearLayout
            // throws ClassCastException at this point.
            return new ItemTaskCenterSurpriseBinding((LinearLayout) rootView, title, recyclerView);
        }
        // Example: a root that holds a title but no recycler_view leaves id at R.id.recycler_view,
        // so the message names recycler_view even though title was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

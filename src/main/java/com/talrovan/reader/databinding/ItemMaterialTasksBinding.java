/*
 * Wraps one task row layout, exposing its title, description and button texts. inflate builds the
 * view tree and hands the root to bind. bind finds the three texts by id in order, casts the root
 * to LinearLayout and constructs an immutable binding. Any missing text makes bind throw and name
 * the first id it could not find.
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
 * Views of item_material_tasks, one app install or trial task with its button.
 */
public final class ItemMaterialTasksBinding implements ViewBinding {
    /**
     * Private root, reached only through getRoot as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The ids title, desc and action are searched only under this binding's root, so other layouts
     * using the same id names do not interfere.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView action;

    /**
     * Private, so an instance exists only once bind has found all three views.
     */
    private ItemMaterialTasksBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView desc, @NonNull TextView action) {
        this.rootView = rootView;
        this.title = title;
        this.desc = desc;
        this.action = action;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMaterialTasksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMaterialTasksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; a true attachToParent needs a non-null
        // parent, since addView is called on it.
        View root = inflater.inflate(R.layout.item_material_tasks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMaterialTasksBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Breaking out of this block skips the constructor, so the code after it runs only for a
        // failed lookup.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            // Reached only when title and desc were found; if several are missing, the earliest in
            // this order is the one reported.
            id = R.id.action;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ItemMaterialTasksBinding((LinearLayout) rootView, title, desc, action);
        }
        // Example: if desc is missing, id is R.id.desc here and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

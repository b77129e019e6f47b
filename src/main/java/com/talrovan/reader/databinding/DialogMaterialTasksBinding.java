/*
 * Holds the material tasks dialog's views: a LinearLayout container, a close text, a RecyclerView,
 * a pending task title and a PendingTaskView. inflate builds the layout and bind resolves the five
 * ids in that order. bind creates the holder only if all of them exist, and otherwise throws
 * naming the first absent id.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calmeno.novel.dialog.materialTasks.PendingTaskView;
import com.talrovan.reader.R;

/**
 * Views of dialog_material_tasks: the app install and trial tasks, and the tasks being tried.
 */
public final class DialogMaterialTasksBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root to ConstraintLayout, so the layout's top element
     * must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView close;

    /**
     * The list found at recycler_view. This class gives it no adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView pendingTaskTitle;

    /**
     * Typed as PendingTaskView so callers can use its own methods without a cast. The layout must
     * use that class at pending_task_view.
     */
    @NonNull
    public final PendingTaskView pendingTaskView;

    private DialogMaterialTasksBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container, @NonNull TextView close, @NonNull RecyclerView recyclerView, @NonNull TextView pendingTaskTitle, @NonNull PendingTaskView pendingTaskView) {
        this.rootView = rootView;
        this.container = container;
        this.close = close;
        this.recyclerView = recyclerView;
        this.pendingTaskTitle = pendingTaskTitle;
        this.pendingTaskView = pendingTaskView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMaterialTasksBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root keeps no layout_ attributes and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMaterialTasksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root, which is then added to parent
        // by hand. attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_material_tasks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMaterialTasksBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A failed lookup breaks here with id unchanged. If container is missing, the message
        // names container and close is never searched.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.pending_task_title;
            TextView pendingTaskTitle = ViewBindings.findChildViewById(rootView, id);
            if (pendingTaskTitle == null) {
                break missingId;
            }

            id = R.id.pending_task_view;
            PendingTaskView pendingTaskView = ViewBindings.findChildViewById(rootView, id);
            if (pendingTaskView == null) {
                break missingId;
            }

            return new DialogMaterialTasksBinding((ConstraintLayout) rootView, container, close, recyclerView, pendingTaskTitle, pendingTaskView);
        }
        // getResourceName expands the int id into a qualified name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

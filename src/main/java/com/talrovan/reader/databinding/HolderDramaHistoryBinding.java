/*
 * Wraps the layout of the drama history row, holding its inner linear layout and its list. Both
 * inflate paths end in bind, which finds the two children by id in order, casts the root to
 * FrameLayout and builds the immutable binding. A missing child makes bind throw instead of
 * returning a partial object.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of holder_drama_history: the row of recently watched dramas.
 */
public final class HolderDramaHistoryBinding implements ViewBinding {
    /**
     * Private root, reached only through getRoot as a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout historyLayout;

    @NonNull
    public final RecyclerView historyRecyclerView;

    /**
     * Private, so instances come only from bind after both lookups have succeeded.
     */
    private HolderDramaHistoryBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout historyLayout, @NonNull RecyclerView historyRecyclerView) {
        this.rootView = rootView;
        this.historyLayout = historyLayout;
        this.historyRecyclerView = historyRecyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderDramaHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderDramaHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root, while the parent still supplies layout
        // params; a true flag then requires a non-null parent.
        View root = inflater.inflate(R.layout.holder_drama_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderDramaHistoryBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A break skips the constructor and falls through to the error path with id set to the
        // lookup that failed.
        missingId: {
            id = R.id.history_layout;
            LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
            if (historyLayout == null) {
                break missingId;
            }

            // Reached only if history_layout was found; when both are missing, only history_layout
            // is reported.
            id = R.id.history_recycler_view;
            RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (historyRecyclerView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new HolderDramaHistoryBinding((FrameLayout) rootView, historyLayout, historyRecyclerView);
        }
        // The numeric id is turned into its readable resource name so the message shows which view
        // was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the RecyclerView and StateLayout found in the drama home child layout, whose root is a
 * FrameLayout. Instances come only from bind, called directly or through either inflate overload.
 * bind finds recycler_view and then state_layout, and it throws, naming the first absent id,
 * before any holder exists.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.drake.statelayout.StateLayout;
import com.talrovan.reader.R;

/**
 * Views of fragment_drama_home_child: one drama category: the drama grid inside the state layout.
 */
public final class FragmentDramaHomeChildBinding implements ViewBinding {
    /**
     * Returned by getRoot typed as FrameLayout, the type bind casts the root to.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final StateLayout stateLayout;

    private FragmentDramaHomeChildBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull StateLayout stateLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.stateLayout = stateLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDramaHomeChildBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDramaHomeChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which bind needs; with attach
        // true the inflater would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_drama_home_child, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDramaHomeChildBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // id is reassigned before each search, so the break leaves it on the failing one. For
        // example, if recycler_view is found but state_layout is missing, id ends as
        // R.id.state_layout.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            // Only reached when both views were found; a root of another type than FrameLayout
            // throws ClassCastException here.
            return new FragmentDramaHomeChildBinding((FrameLayout) rootView, recyclerView, stateLayout);
        }
        // Converts the int id into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

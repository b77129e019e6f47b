/*
 * Binds the favourite-drama layout's back button, RecyclerView, StateLayout and title FrameLayout
 * under a LinearLayout root. inflate and its one-argument shortcut both end in bind, so the
 * lookups and their failure message live in one place. bind checks back_button, recycler_view,
 * state_layout and title_layout in that order. It builds the holder only once all four are found;
 * otherwise it throws NullPointerException naming the first one missing.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.drake.statelayout.StateLayout;
import com.talrovan.reader.R;

/**
 * Views of fragment_drama_favor: the favourite dramas: a title bar with a back button over the list inside the state layout.
 */
public final class FragmentDramaFavorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final FrameLayout titleLayout;

    private FragmentDramaFavorBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull RecyclerView recyclerView, @NonNull StateLayout stateLayout, @NonNull FrameLayout titleLayout) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.stateLayout = stateLayout;
        this.titleLayout = titleLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDramaFavorBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the returned root has no layout params from a container until
        // something adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDramaFavorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view the layout root that bind expects.
        View root = inflater.inflate(R.layout.fragment_drama_favor, parent, false);
        // With attachToParent true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDramaFavorBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Breaking out of this block is the only way to reach the throw below; a full pass returns
        // from inside it.
        missingId: {
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.state_layout;
            // StateLayout comes from the com.drake.statelayout library and is looked up like any
            // other view class.
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.title_layout;
            FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // The cast to LinearLayout runs after all lookups, so a wrongly typed root fails with
            // ClassCastException only when every id was present.
            return new FragmentDramaFavorBinding((LinearLayout) rootView, backButton, recyclerView, stateLayout, titleLayout);
        }
        // Example: with state_layout missing, id is R.id.state_layout here and the message ends in
        // ":id/state_layout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the search result layout's four required children: the book list, the
 * loading view, the refresh layout and the state layout. Both inflate overloads lead into bind.
 * bind resolves the children by id in a fixed order, casts the root to FrameLayout and constructs
 * an immutable binding. The first missing id aborts binding with an exception that names it.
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
import com.renrezo.searchbook.view.SearchLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talrovan.reader.R;

/**
 * Views of fragment_search_result: search results: the list inside load-more inside the state layout, and the loading view.
 */
public final class FragmentSearchResultBinding implements ViewBinding {
    /**
     * Private root, exposed only through getRoot as a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Looked up through the id booK_recycler_view, spelled with the same capital K.
     */
    @NonNull
    public final RecyclerView booKRecyclerView;

    @NonNull
    public final SearchLoadingView loadingView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final StateLayout stateLayout;

    /**
     * Private, so each instance comes from bind after all four lookups have succeeded.
     */
    private FragmentSearchResultBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView booKRecyclerView, @NonNull SearchLoadingView loadingView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout) {
        this.rootView = rootView;
        this.booKRecyclerView = booKRecyclerView;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; false keeps the returned view as the layout
        // root, and a true attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchResultBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Breaking out of this labelled block skips the constructor call and lands on the error
        // path with id left at the failed lookup.
        missingId: {
            // Example: if the layout lacks refresh_layout, the first two lookups succeed and id is
            // left at R.id.refresh_layout, so the thrown message names refresh_layout while
            // state_layout is never checked.
            id = R.id.booK_recycler_view;
            RecyclerView booKRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (booKRecyclerView == null) {
                break missingId;
            }

            id = R.id.loading_view;
            SearchLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout, even when all four
            // children were found.
            return new FragmentSearchResultBinding((FrameLayout) rootView, booKRecyclerView, loadingView, refreshLayout, stateLayout);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

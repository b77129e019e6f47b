/*
 * Wraps the fragment_bookmark layout and holds its container, recycler, and a FastScrollerView
 * kept as statusView. inflate builds the tree and passes it to bind. bind requires all three ids
 * under a FrameLayout root and throws, naming the first missing one, otherwise.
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
import com.talrovan.reader.R;
import com.torbebex.reader.widget.FastScrollerView;

/**
 * Views of fragment_bookmark, the bookmark page of the reader's side panel.
 */
public final class FragmentBookmarkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final FastScrollerView statusView;

    private FragmentBookmarkBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull RecyclerView recycler, @NonNull FastScrollerView statusView) {
        this.rootView = rootView;
        this.container = container;
        this.recycler = recycler;
        this.statusView = statusView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without container-derived layout params, and it is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done separately after inflation, so the returned binding wraps the
        // layout's root. A null parent with attachToParent true throws a NullPointerException in
        // addView.
        View root = inflater.inflate(R.layout.fragment_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookmarkBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Every lookup writes its id first, so breaking out of this block leaves id naming the
        // view that was not found, for example R.id.recycler when container exists but recycler
        // does not.
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.status_view;
            // The status_view id must be on a FastScrollerView; another view type there throws
            // ClassCastException on this assignment.
            FastScrollerView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            // The cast needs a FrameLayout root, or it throws ClassCastException after all lookups
            // succeed.
            return new FragmentBookmarkBinding((FrameLayout) rootView, container, recycler, statusView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

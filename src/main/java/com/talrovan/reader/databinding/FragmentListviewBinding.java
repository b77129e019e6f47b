/*
 * Keeps the ListView and its enclosing content FrameLayout from the listview layout, which is
 * rooted at another FrameLayout. bind resolves content_layout and then list_view, and it throws
 * NullPointerException naming the first one it cannot find. Both inflate overloads end in bind, so
 * every instance has both views.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of fragment_listview: search history: a list in a content layout that can hold a loading page.
 */
public final class FragmentListviewBinding implements ViewBinding {
    /**
     * The outer FrameLayout; contentLayout is a separate FrameLayout found by id beneath it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final ListView listView;

    private FragmentListviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout, @NonNull ListView listView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.listView = listView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentListviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment: the caller adds the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentListviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only contributes layout params; the addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_listview, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true makes this throw NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentListviewBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each id is stored before its lookup, so a break leaves id on the first missing view.
        missingId: {
            id = R.id.content_layout;
            FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.list_view;
            // A view of another class under list_view throws ClassCastException on this assignment
            // rather than the missing-view error.
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // Both lookups passed; the root must be a FrameLayout or this cast throws.
            return new FragmentListviewBinding((FrameLayout) rootView, contentLayout, listView);
        }
        // Builds the message from the failing id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

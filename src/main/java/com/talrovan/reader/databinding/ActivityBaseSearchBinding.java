/*
 * Holds the views of the search screen's layout and builds itself either by inflating that layout
 * or by binding a root that is already inflated. bind looks up each required child by id and, at
 * the first one missing, throws with that id's resource name. Otherwise it casts the root to
 * LinearLayout and returns the holder.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of activity_base_search: the search screen: the head layout slot over the result area.
 */
public final class ActivityBaseSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout resultLayout;

    @NonNull
    public final FrameLayout searchHeadLayout;

    private ActivityBaseSearchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout resultLayout, @NonNull FrameLayout searchHeadLayout) {
        this.rootView = rootView;
        this.resultLayout = resultLayout;
        this.searchHeadLayout = searchHeadLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_base_search, parent, false);
        // The layout is inflated unattached and added here, so bind still receives the layout's
        // own root. A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseSearchBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each lookup stores its id before searching, so breaking out leaves id naming the view
        // that was not found. Only the first missing view is reported.
        missingId: {
            id = R.id.result_layout;
            FrameLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
            if (resultLayout == null) {
                break missingId;
            }

            id = R.id.search_head_layout;
            FrameLayout searchHeadLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchHeadLayout == null) {
                break missingId;
            }

            return new ActivityBaseSearchBinding((LinearLayout) rootView, resultLayout, searchHeadLayout);
        }
        // For a missing result_layout this yields a name of the form package:id/result_layout,
        // which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

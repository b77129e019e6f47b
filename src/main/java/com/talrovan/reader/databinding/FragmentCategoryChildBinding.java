/*
 * Wraps the category child layout, a LinearLayout root holding two RecyclerViews, in a holder that
 * only bind builds. inflate creates the layout unattached, adds it to the parent on request and
 * passes the root to bind. bind resolves content_list and then title_list and throws, naming
 * whichever is first absent. The fields are final, so a holder stays tied to the one view tree it
 * was bound to.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of fragment_category_child: one category channel: section tags on the left, categories on the right.
 */
public final class FragmentCategoryChildBinding implements ViewBinding {
    /**
     * Exposed through getRoot as a LinearLayout; bind's cast fixes that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView contentList;

    @NonNull
    public final RecyclerView titleList;

    private FragmentCategoryChildBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView contentList, @NonNull RecyclerView titleList) {
        this.rootView = rootView;
        this.contentList = contentList;
        this.titleList = titleList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCategoryChildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCategoryChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Any parent given here only lends layout params; attachment waits for the explicit
        // addView below.
        View root = inflater.inflate(R.layout.fragment_category_child, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCategoryChildBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // content_list is looked up before title_list, so when both are absent the error names
        // content_list.
        missingId: {
            id = R.id.content_list;
            // The generic result is cast to RecyclerView on assignment, so a view of another class
            // under this id throws ClassCastException instead of breaking out.
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList == null) {
                break missingId;
            }

            id = R.id.title_list;
            RecyclerView titleList = ViewBindings.findChildViewById(rootView, id);
            if (titleList == null) {
                break missingId;
            }

            return new FragmentCategoryChildBinding((LinearLayout) rootView, contentList, titleList);
        }
        // id still holds the id whose lookup failed, because every lookup writes it first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

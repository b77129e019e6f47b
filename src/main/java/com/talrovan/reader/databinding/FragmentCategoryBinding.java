/*
 * Holds typed references to the category layout's pager, loading container, navigation strip and
 * guideline, each final and set once by the private constructor. Both inflate overloads end in
 * bind, so an instance exists only after every required id has been found under the root. bind
 * checks the ids in a fixed order and stops at the first absent one, throwing NullPointerException
 * with its resource name. The root must be a ConstraintLayout, and bind casts it only after all
 * four lookups succeed.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.talrovan.reader.R;
import com.torbebex.basic.widget.NavigationStrip;

/**
 * Views of fragment_category: the category screen: channel strip over the pager, with the loading container over the pager.
 */
public final class FragmentCategoryBinding implements ViewBinding {
    /**
     * Kept private and handed out by getRoot typed as ConstraintLayout rather than as a plain
     * View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 content;

    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final NavigationStrip navigation;

    @NonNull
    public final Guideline topGuideline;

    private FragmentCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 content, @NonNull FrameLayout loadingContainer, @NonNull NavigationStrip navigation, @NonNull Guideline topGuideline) {
        this.rootView = rootView;
        this.content = content;
        this.loadingContainer = loadingContainer;
        this.navigation = navigation;
        this.topGuideline = topGuideline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the view is left detached and gets no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false so that the parent, when given, only supplies layout
        // params. With attach true the inflater would return the parent instead of the layout root
        // that bind needs, so attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_category, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true; otherwise this call
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCategoryBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each lookup stores its id before searching, so breaking out leaves id on the first view
        // not found. For example, if only the navigation strip is missing, the first two lookups
        // pass and id holds R.id.navigation at the break.
        missingId: {
            id = R.id.content;
            ViewPager2 content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.loading_container;
            FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.navigation;
            NavigationStrip navigation = ViewBindings.findChildViewById(rootView, id);
            if (navigation == null) {
                break missingId;
            }

            id = R.id.top_guideline;
            Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new FragmentCategoryBinding((ConstraintLayout) rootView, content, loadingContainer, navigation, topGuideline);
        }
        // Turns the numeric id into its full name of the form package:id/entry, so the message
        // ends in ":id/navigation" for the example above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

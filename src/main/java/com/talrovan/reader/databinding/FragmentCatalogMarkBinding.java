/*
 * Wraps the fragment_catalog_mark layout, holding a content and header layout, the book name and
 * book detail views, a NavigationStrip, and a ViewPager2 as fragmentContent. inflate builds the
 * tree and calls bind. bind checks all six ids under the FrameLayout root in a fixed order and
 * throws, naming the first missing id, before building the binding.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.talrovan.reader.R;
import com.torbebex.basic.widget.NavigationStrip;

/**
 * Views of fragment_catalog_mark, the reader's side panel with contents and bookmark tabs.
 */
public final class FragmentCatalogMarkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final ImageView bookDetail;

    @NonNull
    public final NavigationStrip fragmentNavigation;

    @NonNull
    public final ViewPager2 fragmentContent;

    /**
     * Private, so every field set here has been found by bind and is non-null.
     */
    private FragmentCatalogMarkBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull LinearLayout headerLayout, @NonNull TextView bookName, @NonNull ImageView bookDetail, @NonNull NavigationStrip fragmentNavigation, @NonNull ViewPager2 fragmentContent) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.bookName = bookName;
        this.bookDetail = bookDetail;
        this.fragmentNavigation = fragmentNavigation;
        this.fragmentContent = fragmentContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCatalogMarkBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root has no container-derived layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCatalogMarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached and added afterwards, so bind gets the root view and not
        // the parent. With attachToParent true, a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_catalog_mark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCatalogMarkBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each search records its id first, so a break leaves id on the failed one. If
        // header_layout is missing, content_layout was found, and the exception names
        // header_layout.
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.book_name;
            TextView bookName = ViewBindings.findChildViewById(rootView, id);
            if (bookName == null) {
                break missingId;
            }

            id = R.id.book_detail;
            ImageView bookDetail = ViewBindings.findChildViewById(rootView, id);
            if (bookDetail == null) {
                break missingId;
            }

            id = R.id.fragment_navigation;
            // The fragment_navigation id must be on a NavigationStrip; any other type throws
            // ClassCastException on assignment.
            NavigationStrip fragmentNavigation = ViewBindings.findChildViewById(rootView, id);
            if (fragmentNavigation == null) {
                break missingId;
            }

            id = R.id.fragment_content;
            ViewPager2 fragmentContent = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContent == null) {
                break missingId;
            }

            // A root that is not a FrameLayout makes this cast throw ClassCastException after all
            // six views were found.
            return new FragmentCatalogMarkBinding((FrameLayout) rootView, contentLayout, headerLayout, bookName, bookDetail, fragmentNavigation, fragmentContent);
        }
        // The numeric id is resolved to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the eleven views of the main layout to final fields under a LinearLayout root: a
 * ViewPager2, a header FrameLayout with normal and edit LinearLayouts, six TextViews and a
 * NavigationStrip. Both inflate overloads inflate the layout detached, add it to the parent when
 * asked and pass the root to bind. bind looks the ids up one after another in a fixed order and
 * stops at the first one absent. It then throws NullPointerException with that id's resource name,
 * so a holder is built only when every view exists.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Views of fragment_main: the tab header (normal and edit rows) over the pager.
 */
public final class FragmentMainBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager2 content;

    @NonNull
    public final FrameLayout header;

    @NonNull
    public final LinearLayout headerEdit;

    @NonNull
    public final LinearLayout headerNormal;

    @NonNull
    public final TextView arrange;

    @NonNull
    public final TextView complete;

    @NonNull
    public final TextView history;

    @NonNull
    public final TextView more;

    @NonNull
    public final NavigationStrip navigation;

    @NonNull
    public final TextView search;

    @NonNull
    public final TextView selectedCount;

    /**
     * Only stores references; all lookup and failure handling is in bind, so every argument is
     * expected to be non-null.
     */
    private FragmentMainBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 content, @NonNull FrameLayout header, @NonNull LinearLayout headerEdit, @NonNull LinearLayout headerNormal, @NonNull TextView arrange, @NonNull TextView complete, @NonNull TextView history, @NonNull TextView more, @NonNull NavigationStrip navigation, @NonNull TextView search, @NonNull TextView selectedCount) {
        this.rootView = rootView;
        this.content = content;
        this.header = header;
        this.headerEdit = headerEdit;
        this.headerNormal = headerNormal;
        this.arrange = arrange;
        this.complete = complete;
        this.history = history;
        this.more = more;
        this.navigation = navigation;
        this.search = search;
        this.selectedCount = selectedCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attach false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the returned view the layout root that bind needs, while a given
        // parent still lends its layout params.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The order here decides which id the error names when several are missing: content is
        // checked first and selected_count last.
        missingId: {
            id = R.id.content;
            // findChildViewById searches the root's descendants and returns null when none has
            // this id; the generic result is cast to ViewPager2 on assignment.
            ViewPager2 content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.header;
            FrameLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.header_edit;
            // header_edit and header_normal are checked separately, so the layout must contain
            // both rows at once.
            LinearLayout headerEdit = ViewBindings.findChildViewById(rootView, id);
            if (headerEdit == null) {
                break missingId;
            }

            id = R.id.header_normal;
            LinearLayout headerNormal = ViewBindings.findChildViewById(rootView, id);
            if (headerNormal == null) {
                break missingId;
            }

            id = R.id.arrange;
            TextView arrange = ViewBindings.findChildViewById(rootView, id);
            if (arrange == null) {
                break missingId;
            }

            id = R.id.complete;
            TextView complete = ViewBindings.findChildViewById(rootView, id);
            if (complete == null) {
                break missingId;
            }

            id = R.id.history;
            TextView history = ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = R.id.more;
            TextView more = ViewBindings.findChildViewById(rootView, id);
            if (more == null) {
                break missingId;
            }

            id = R.id.navigation;
            // NavigationStrip is a class from com.torbebex.basic.widget and is found like any
            // other view.
            NavigationStrip navigation = ViewBindings.findChildViewById(rootView, id);
            if (navigation == null) {
                break missingId;
            }

            id = R.id.search;
            TextView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.selected_count;
            TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
            if (selectedCount == null) {
                break missingId;
            }

            // All eleven lookups passed; the LinearLayout cast is the last check and throws
            // ClassCastException for another root type.
            return new FragmentMainBinding((LinearLayout) rootView, content, header, headerEdit, headerNormal, arrange, complete, history, more, navigation, search, selectedCount);
        }
        // For example, if header is found but header_edit is missing, id is R.id.header_edit and
        // the message ends in ":id/header_edit".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

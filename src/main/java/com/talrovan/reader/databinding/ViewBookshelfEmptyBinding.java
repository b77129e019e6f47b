/*
 * Builds a typed holder for a LinearLayout root and its one action TextView. inflate creates the
 * tree and calls bind. bind has a single lookup, so the only missing-view error it can raise is
 * for action.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of view_bookshelf_empty, the empty-shelf state included in fragment_bookshelf.
 */
public final class ViewBookshelfEmptyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView action;

    private ViewBookshelfEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView action) {
        this.rootView = rootView;
        this.action = action;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookshelfEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBookshelfEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by the addView below rather than by the inflater, which would return
        // the parent. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.view_bookshelf_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookshelfEmptyBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.action;
            // A view with this id that is not a TextView throws ClassCastException at this
            // assignment instead of reaching the error path.
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            // Even when action is found, a root that is not a LinearLayout throws
            // ClassCastException at this cast.
            return new ViewBookshelfEmptyBinding((LinearLayout) rootView, action);
        }
        // Only reached when action is absent, so id is always R.id.action here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of view_bookshelf_refresh, the pull-to-refresh header of the shelf.
 */
public final class ViewBookshelfRefreshBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView refreshArrow;

    @NonNull
    public final ProgressBar refreshProgress;

    @NonNull
    public final TextView refreshText;

    private ViewBookshelfRefreshBinding(@NonNull LinearLayout rootView, @NonNull ImageView refreshArrow, @NonNull ProgressBar refreshProgress, @NonNull TextView refreshText) {
        this.rootView = rootView;
        this.refreshArrow = refreshArrow;
        this.refreshProgress = refreshProgress;
        this.refreshText = refreshText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookshelfRefreshBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBookshelfRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_bookshelf_refresh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookshelfRefreshBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.refresh_arrow;
            ImageView refreshArrow = ViewBindings.findChildViewById(rootView, id);
            if (refreshArrow == null) {
                break missingId;
            }

            id = R.id.refresh_progress;
            ProgressBar refreshProgress = ViewBindings.findChildViewById(rootView, id);
            if (refreshProgress == null) {
                break missingId;
            }

            id = R.id.refresh_text;
            TextView refreshText = ViewBindings.findChildViewById(rootView, id);
            if (refreshText == null) {
                break missingId;
            }

            return new ViewBookshelfRefreshBinding((LinearLayout) rootView, refreshArrow, refreshProgress, refreshText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

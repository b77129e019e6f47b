/*
 * Wraps one drama card layout, exposing the cover image, the info and title texts, and a container
 * that is the root itself. inflate creates the view tree and delegates to bind. bind looks up the
 * three children in order, casts the root to LinearLayout for both the root and container fields,
 * and builds the immutable binding. The first child not found makes bind throw with that view's
 * name.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of holder_drama_vertical: one drama card: cover, title and info (item_drama_favor_list has the same ids in a row).
 */
public final class HolderDramaVerticalBinding implements ViewBinding {
    /**
     * Private root, exposed through getRoot; bind also stores this same object in container.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Not looked up by id: bind sets it to the root itself, so container and getRoot() return the
     * same LinearLayout.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final AppCompatImageView dramaCover;

    @NonNull
    public final TextView info;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind, which guarantees all arguments are non-null.
     */
    private HolderDramaVerticalBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull AppCompatImageView dramaCover, @NonNull TextView info, @NonNull TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.dramaCover = dramaCover;
        this.info = info;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderDramaVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderDramaVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; with attachToParent true it must not be
        // null, since addView is called on it.
        View root = inflater.inflate(R.layout.holder_drama_vertical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderDramaVerticalBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Only these three children are searched; the labelled block is left by break as soon as
        // one is missing, keeping id at that child.
        missingId: {
            id = R.id.drama_cover;
            AppCompatImageView dramaCover = ViewBindings.findChildViewById(rootView, id);
            if (dramaCover == null) {
                break missingId;
            }

            // Reached only after drama_cover was found; if both are missing, the error names
            // drama_cover.
            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException after the three
            // children have already been found.
            LinearLayout container = (LinearLayout) rootView;

            // The root and container arguments are the same object, cast twice.
            return new HolderDramaVerticalBinding((LinearLayout) rootView, container, dramaCover, info, title);
        }
        // Example: if title is missing, id is R.id.title and the message names that entry in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

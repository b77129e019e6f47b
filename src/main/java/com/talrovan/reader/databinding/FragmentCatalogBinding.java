/*
 * Binds the fragment_catalog layout: a content LinearLayout, a title, a reverse icon and button, a
 * container FrameLayout, a recycler, and a FastScrollerView kept as statusView. inflate creates
 * the tree and defers to bind. bind finds the seven views by id under the LinearLayout root and
 * throws on the first one absent, so a returned binding has every view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;
import com.torbebex.reader.widget.FastScrollerView;

/**
 * Views of fragment_catalog, the contents page of the reader's side panel.
 */
public final class FragmentCatalogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView reverseIcon;

    @NonNull
    public final TextView reverseButton;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final FastScrollerView statusView;

    /**
     * Private, so construction only happens in bind once all seven lookups have passed.
     */
    private FragmentCatalogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentView, @NonNull TextView titleText, @NonNull ImageView reverseIcon, @NonNull TextView reverseButton, @NonNull FrameLayout container, @NonNull RecyclerView recycler, @NonNull FastScrollerView statusView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.titleText = titleText;
        this.reverseIcon = reverseIcon;
        this.reverseButton = reverseButton;
        this.container = container;
        this.recycler = recycler;
        this.statusView = statusView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so no container layout params are applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflation, so the binding wraps the layout's own
        // root. A null parent with attachToParent true throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_catalog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCatalogBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The order of these lookups decides which id is reported when several are missing. With
        // reverse_icon and recycler both absent, only reverse_icon, the third, is named.
        missingId: {
            id = R.id.content_view;
            LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.reverse_icon;
            // findChildViewById searches below the root, not the root itself, so each id here must
            // be on a descendant view.
            ImageView reverseIcon = ViewBindings.findChildViewById(rootView, id);
            if (reverseIcon == null) {
                break missingId;
            }

            id = R.id.reverse_button;
            TextView reverseButton = ViewBindings.findChildViewById(rootView, id);
            if (reverseButton == null) {
                break missingId;
            }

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
            // A view with this id that is not a FastScrollerView fails with ClassCastException on
            // this assignment.
            FastScrollerView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root, or it throws ClassCastException after all
            // lookups succeed.
            return new FragmentCatalogBinding((LinearLayout) rootView, contentView, titleText, reverseIcon, reverseButton, container, recycler, statusView);
        }
        // Converts the failed id to its resource name; an id unknown to these resources throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

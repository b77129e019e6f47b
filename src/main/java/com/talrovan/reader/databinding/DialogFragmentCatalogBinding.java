/*
 * Holds the catalog dialog's views: status and order texts, an order icon, a close text, a
 * FrameLayout container, a RecyclerView and a FastScrollerView. inflate builds the layout and bind
 * resolves the seven ids in the order listed, creating the holder only when all are found. Any
 * absent id ends the lookups and throws with that id's resource name, so callers either get every
 * field set or no holder at all.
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
 * Views of dialog_fragment_catalog, the listener's contents dialog.
 */
public final class DialogFragmentCatalogBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so another top element type fails
     * with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView orderIcon;

    @NonNull
    public final TextView orderText;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final FrameLayout catalogContainer;

    /**
     * The RecyclerView found at catalog_list. This class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView catalogList;

    /**
     * Typed as FastScrollerView so its own methods are callable without a cast. The view at
     * fast_scroller must be that class.
     */
    @NonNull
    public final FastScrollerView fastScroller;

    private DialogFragmentCatalogBinding(@NonNull LinearLayout rootView, @NonNull TextView statusText, @NonNull ImageView orderIcon, @NonNull TextView orderText, @NonNull TextView closeButton, @NonNull FrameLayout catalogContainer, @NonNull RecyclerView catalogList, @NonNull FastScrollerView fastScroller) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.orderIcon = orderIcon;
        this.orderText = orderText;
        this.closeButton = closeButton;
        this.catalogContainer = catalogContainer;
        this.catalogList = catalogList;
        this.fastScroller = fastScroller;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are dropped and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentCatalogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the layout's own view rather than parent, with layout params
        // from parent when one is given. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_fragment_catalog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentCatalogBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The seven checks run top to bottom. If both catalog_list and fast_scroller are absent,
        // the exception names catalog_list, because the block exits there.
        missingId: {
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.order_icon;
            ImageView orderIcon = ViewBindings.findChildViewById(rootView, id);
            if (orderIcon == null) {
                break missingId;
            }

            id = R.id.order_text;
            TextView orderText = ViewBindings.findChildViewById(rootView, id);
            if (orderText == null) {
                break missingId;
            }

            id = R.id.close_button;
            TextView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.catalog_container;
            FrameLayout catalogContainer = ViewBindings.findChildViewById(rootView, id);
            if (catalogContainer == null) {
                break missingId;
            }

            id = R.id.catalog_list;
            RecyclerView catalogList = ViewBindings.findChildViewById(rootView, id);
            if (catalogList == null) {
                break missingId;
            }

            id = R.id.fast_scroller;
            FastScrollerView fastScroller = ViewBindings.findChildViewById(rootView, id);
            if (fastScroller == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded, so all constructor arguments are
            // non-null.
            return new DialogFragmentCatalogBinding((LinearLayout) rootView, statusText, orderIcon, orderText, closeButton, catalogContainer, catalogList, fastScroller);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

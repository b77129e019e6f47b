/*
 * Wraps a filter group title layout, holding its single required text view. inflate creates the
 * view tree and passes its root to bind. bind finds the text by id, casts the root to FrameLayout
 * and builds the immutable binding, or throws naming the missing id.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of item_book_city_filter_group: a group title row of the book city filter.
 */
public final class ItemBookCityFilterGroupBinding implements ViewBinding {
    /**
     * Private root, reached only through getRoot as a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView titleTv;

    /**
     * Private, so an instance exists only after bind has found titleTv.
     */
    private ItemBookCityFilterGroupBinding(@NonNull FrameLayout rootView, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookCityFilterGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookCityFilterGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; false keeps the inflated root as the returned
        // view, and a true flag needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.item_book_city_filter_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookCityFilterGroupBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The label lets a failed lookup skip the constructor with a single break, keeping id for
        // the message.
        missingId: {
            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new ItemBookCityFilterGroupBinding((FrameLayout) rootView, titleTv);
        }
        // With a single lookup, any failure here always concerns title_tv; its full resource name
        // goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

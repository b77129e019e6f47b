/*
 * Wraps a filter option cell layout and exposes its single required text view. Either inflate
 * overload passes the inflated root to bind. bind looks up option_tv, casts the root to
 * FrameLayout and creates the binding, or throws naming option_tv when it is absent.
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
 * Views of item_book_city_filter_option: an option cell of the book city filter.
 */
public final class ItemBookCityFilterOptionBinding implements ViewBinding {
    /**
     * Private root, exposed only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView optionTv;

    /**
     * Private, so instances come only from bind after option_tv was found.
     */
    private ItemBookCityFilterOptionBinding(@NonNull FrameLayout rootView, @NonNull TextView optionTv) {
        this.rootView = rootView;
        this.optionTv = optionTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookCityFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookCityFilterOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root while the parent still supplies layout
        // params; attaching with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_book_city_filter_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookCityFilterOptionBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A null lookup breaks out of this block, skipping the return and reaching the throw with
        // id still set.
        missingId: {
            id = R.id.option_tv;
            TextView optionTv = ViewBindings.findChildViewById(rootView, id);
            if (optionTv == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ItemBookCityFilterOptionBinding((FrameLayout) rootView, optionTv);
        }
        // The message carries the resource name of option_tv, the only id that can fail here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

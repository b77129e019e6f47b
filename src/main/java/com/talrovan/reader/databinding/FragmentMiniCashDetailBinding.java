/*
 * Holds the summary TextView and the detail LinearLayout from the mini cash detail layout, rooted
 * at a ScrollView. bind looks up summary_text and then detail_list. If both exist, it casts the
 * root and builds the holder; otherwise it throws NullPointerException naming the first id absent.
 * Both inflate overloads finish in bind.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of fragment_mini_cash_detail: the coin and cash summary above the coin income list.
 */
public final class FragmentMiniCashDetailBinding implements ViewBinding {
    /**
     * A ScrollView root, returned with that type by getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView summaryText;

    /**
     * Bound as a plain LinearLayout; nothing here adds children to it.
     */
    @NonNull
    public final LinearLayout detailList;

    private FragmentMiniCashDetailBinding(@NonNull ScrollView rootView, @NonNull TextView summaryText, @NonNull LinearLayout detailList) {
        this.rootView = rootView;
        this.summaryText = summaryText;
        this.detailList = detailList;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMiniCashDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMiniCashDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params; attaching is left to addView.
        View root = inflater.inflate(R.layout.fragment_mini_cash_detail, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMiniCashDetailBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Example: if summary_text is found and detail_list is missing, id ends as
        // R.id.detail_list and the break skips the return.
        missingId: {
            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.detail_list;
            LinearLayout detailList = ViewBindings.findChildViewById(rootView, id);
            if (detailList == null) {
                break missingId;
            }

            // The cast happens only after both lookups; a root that is not a ScrollView throws
            // ClassCastException.
            return new FragmentMiniCashDetailBinding((ScrollView) rootView, summaryText, detailList);
        }
        // Names the failing id by its full resource name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

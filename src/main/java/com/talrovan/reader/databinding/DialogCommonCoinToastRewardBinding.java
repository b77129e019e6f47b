/*
 * Holds the two text views of the coin toast layout in final fields so callers skip repeated
 * lookups. Both inflate overloads end in bind, which either returns a full holder or throws, so no
 * field is ever null.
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
 * Views of dialog_common_coin_toast_reward, the reward notice that closes by itself.
 */
public final class DialogCommonCoinToastRewardBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root, so a layout whose top view is not a LinearLayout
     * fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView scoreTv;

    private DialogCommonCoinToastRewardBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv, @NonNull TextView scoreTv) {
        this.rootView = rootView;
        this.titleTv = titleTv;
        this.scoreTv = scoreTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonCoinToastRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonCoinToastRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps root as the layout's own view, with
        // layout params taken from parent. When attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.dialog_common_coin_toast_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonCoinToastRewardBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A failed lookup breaks past the return with id still set to that view. So the first
        // missing view is the one named, e.g. score_tv when only it is absent.
        missingId: {
            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.score_tv;
            TextView scoreTv = ViewBindings.findChildViewById(rootView, id);
            if (scoreTv == null) {
                break missingId;
            }

            return new DialogCommonCoinToastRewardBinding((LinearLayout) rootView, titleTv, scoreTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

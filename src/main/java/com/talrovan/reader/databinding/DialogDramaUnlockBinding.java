/*
 * Holds the drama unlock dialog's views: a cancel text, a confirm FrameLayout, a confirm text, a
 * reward text and an unlock count text. inflate builds the layout and delegates to bind, which
 * looks up the five ids in field order. bind constructs the holder only when each view is present,
 * and otherwise throws naming the first absent one.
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
 * Views of dialog_drama_unlock: the drama unlock offer: episodes to unlock, coin reward, confirm and cancel.
 */
public final class DialogDramaUnlockBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root to FrameLayout, so the layout's top element must be
     * one.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView cancelButton;

    /**
     * A FrameLayout, not a TextView, so text cannot be set through this field; confirmText is a
     * separate view found under its own id.
     */
    @NonNull
    public final FrameLayout confirmButton;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final TextView rewardText;

    @NonNull
    public final TextView unlockCountText;

    private DialogDramaUnlockBinding(@NonNull FrameLayout rootView, @NonNull TextView cancelButton, @NonNull FrameLayout confirmButton, @NonNull TextView confirmText, @NonNull TextView rewardText, @NonNull TextView unlockCountText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.confirmText = confirmText;
        this.rewardText = rewardText;
        this.unlockCountText = unlockCountText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDramaUnlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDramaUnlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the inflated view instead of parent. When attaching, parent
        // must be non-null because addView is called on it directly.
        View root = inflater.inflate(R.layout.dialog_drama_unlock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDramaUnlockBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Every null check breaks to the throw below with id left at the failed lookup. Reordering
        // these steps therefore changes which id is reported.
        missingId: {
            id = R.id.cancel_button;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            FrameLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.confirm_text;
            TextView confirmText = ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            id = R.id.reward_text;
            TextView rewardText = ViewBindings.findChildViewById(rootView, id);
            if (rewardText == null) {
                break missingId;
            }

            id = R.id.unlock_count_text;
            TextView unlockCountText = ViewBindings.findChildViewById(rootView, id);
            if (unlockCountText == null) {
                break missingId;
            }

            return new DialogDramaUnlockBinding((FrameLayout) rootView, cancelButton, confirmButton, confirmText, rewardText, unlockCountText);
        }
        // getResourceName yields the package-qualified name, e.g. one ending in id/reward_text
        // when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

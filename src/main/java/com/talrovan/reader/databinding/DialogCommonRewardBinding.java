/*
 * Holds the reward dialog's views in final fields, including a nested binding for the included ad
 * block. Either inflate overload inflates the layout and hands the root to bind, which checks six
 * ids in a fixed order and builds the holder only when all are found. A missing view stops the
 * lookups at once and throws with that view's resource name.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calmeno.novel.dialog.NumberRunningTextView;
import com.talrovan.reader.R;

/**
 * Views of dialog_common_reward: the reward with its counting score and button, and the feed ad below it.
 */
public final class DialogCommonRewardBinding implements ViewBinding {
    /**
     * The root passed to bind and cast to ConstraintLayout there; any other root type fails with
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under the id dialog_content_CL. The typed assignment makes a view of another class at
     * that id fail with ClassCastException.
     */
    @NonNull
    public final LinearLayout dialogContentCL;

    @NonNull
    public final ImageView closeIv;

    @NonNull
    public final TextView titleTv;

    /**
     * Typed as NumberRunningTextView so callers can use its own methods without a cast. The layout
     * must declare that class at score_tv.
     */
    @NonNull
    public final NumberRunningTextView scoreTv;

    @NonNull
    public final TextView confirmTv;

    /**
     * Not a view but the binding returned by MobViewDialogListFlowBinding.bind, run on the view
     * with id article_relate_red_media.
     */
    @NonNull
    public final MobViewDialogListFlowBinding articleRelateRedMedia;

    private DialogCommonRewardBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout dialogContentCL, @NonNull ImageView closeIv, @NonNull TextView titleTv, @NonNull NumberRunningTextView scoreTv, @NonNull TextView confirmTv, @NonNull MobViewDialogListFlowBinding articleRelateRedMedia) {
        this.rootView = rootView;
        this.dialogContentCL = dialogContentCL;
        this.closeIv = closeIv;
        this.titleTv = titleTv;
        this.scoreTv = scoreTv;
        this.confirmTv = confirmTv;
        this.articleRelateRedMedia = articleRelateRedMedia;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonRewardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are dropped and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_common_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonRewardBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Lookups stop at the first missing id. With close_iv absent, id holds close_iv and the
        // later views are never searched.
        missingId: {
            id = R.id.dialog_content_CL;
            LinearLayout dialogContentCL = ViewBindings.findChildViewById(rootView, id);
            if (dialogContentCL == null) {
                break missingId;
            }

            id = R.id.close_iv;
            ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.score_tv;
            NumberRunningTextView scoreTv = ViewBindings.findChildViewById(rootView, id);
            if (scoreTv == null) {
                break missingId;
            }

            id = R.id.confirm_tv;
            TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
            if (confirmTv == null) {
                break missingId;
            }

            id = R.id.article_relate_red_media;
            View articleRelateRedMediaView = ViewBindings.findChildViewById(rootView, id);
            if (articleRelateRedMediaView == null) {
                break missingId;
            }
            // Runs only once the included view is found. Any exception from the nested bind passes
            // out of this method unchanged.
            MobViewDialogListFlowBinding articleRelateRedMedia = MobViewDialogListFlowBinding.bind(articleRelateRedMediaView);

            return new DialogCommonRewardBinding((ConstraintLayout) rootView, dialogContentCL, closeIv, titleTv, scoreTv, confirmTv, articleRelateRedMedia);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

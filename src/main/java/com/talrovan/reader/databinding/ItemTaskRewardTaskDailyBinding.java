/*
 * Holds typed references for a task-centre row that carries an ad-style card and a coupon-style
 * card in the same layout. The FrameLayout root is exposed twice, through getRoot and as
 * mobMediaContainer. Sixteen child views are located by id in bind in a fixed order, ad views
 * first and coupon views after. Both inflate overloads end in bind, and the first child that
 * cannot be found ends the lookups with a NullPointerException naming its resource id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of item_task_reward_task_daily, a task-centre row showing one feed ad as an ad card or a coupon card; the root is the collapsible container.
 */
public final class ItemTaskRewardTaskDailyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The same object as rootView, not a child: bind fills it by casting the root, so changes made
     * through either field act on one FrameLayout.
     */
    @NonNull
    public final FrameLayout mobMediaContainer;

    /**
     * Root of the ad-style card. The coupon field below is a separate ConstraintLayout for the
     * coupon-style card, and bind requires both to be present in the layout.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    /**
     * scoreLayout and score are looked up independently, so binding succeeds whether or not score
     * sits inside scoreLayout; the same holds for couponScoreLayout and couponScore.
     */
    @NonNull
    public final LinearLayout scoreLayout;

    @NonNull
    public final TextView score;

    @NonNull
    public final TextView appInfo;

    @NonNull
    public final TextView action;

    @NonNull
    public final TextView tips;

    @NonNull
    public final ConstraintLayout coupon;

    @NonNull
    public final TextView couponAmount;

    @NonNull
    public final TextView couponLabel;

    @NonNull
    public final TextView couponTitle;

    @NonNull
    public final LinearLayout couponScoreLayout;

    @NonNull
    public final TextView couponScore;

    @NonNull
    public final TextView couponDesc;

    @NonNull
    public final TextView couponAction;

    private ItemTaskRewardTaskDailyBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mobMediaContainer, @NonNull ConstraintLayout container, @NonNull ImageView icon, @NonNull TextView title, @NonNull LinearLayout scoreLayout, @NonNull TextView score, @NonNull TextView appInfo, @NonNull TextView action, @NonNull TextView tips, @NonNull ConstraintLayout coupon, @NonNull TextView couponAmount, @NonNull TextView couponLabel, @NonNull TextView couponTitle, @NonNull LinearLayout couponScoreLayout, @NonNull TextView couponScore, @NonNull TextView couponDesc, @NonNull TextView couponAction) {
        this.rootView = rootView;
        this.mobMediaContainer = mobMediaContainer;
        this.container = container;
        this.icon = icon;
        this.title = title;
        this.scoreLayout = scoreLayout;
        this.score = score;
        this.appInfo = appInfo;
        this.action = action;
        this.tips = tips;
        this.coupon = coupon;
        this.couponAmount = couponAmount;
        this.couponLabel = couponLabel;
        this.couponTitle = couponTitle;
        this.couponScoreLayout = couponScoreLayout;
        this.couponScore = couponScore;
        this.couponDesc = couponDesc;
        this.couponAction = couponAction;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskRewardTaskDailyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout parameters from a parent and is
        // returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskRewardTaskDailyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, because it would then return the parent and bind
        // would receive the wrong view. The addView below does the attaching, and a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_task_reward_task_daily, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskRewardTaskDailyBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Every failed lookup breaks out of this labeled block to the throw after it; only a run
        // that finds all sixteen children reaches the return.
        missingId: {
            // The root is cast before any lookup and no id is recorded for this step. A root that
            // is not a FrameLayout therefore fails here with ClassCastException, before any
            // missing-id error could be raised.
            FrameLayout mobMediaContainer = (FrameLayout) rootView;

            id = R.id.container;
            // Each result is cast by its assignment target, so a container view that is not a
            // ConstraintLayout throws ClassCastException instead of reporting a missing id.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.score_layout;
            LinearLayout scoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (scoreLayout == null) {
                break missingId;
            }

            id = R.id.score;
            TextView score = ViewBindings.findChildViewById(rootView, id);
            if (score == null) {
                break missingId;
            }

            id = R.id.app_info;
            TextView appInfo = ViewBindings.findChildViewById(rootView, id);
            if (appInfo == null) {
                break missingId;
            }

            id = R.id.action;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            id = R.id.coupon;
            // The coupon views come after all the ad views in lookup order. Example: a layout that
            // lacks both tips and coupon_amount reports tips.
            ConstraintLayout coupon = ViewBindings.findChildViewById(rootView, id);
            if (coupon == null) {
                break missingId;
            }

            id = R.id.coupon_amount;
            TextView couponAmount = ViewBindings.findChildViewById(rootView, id);
            if (couponAmount == null) {
                break missingId;
            }

            id = R.id.coupon_label;
            TextView couponLabel = ViewBindings.findChildViewById(rootView, id);
            if (couponLabel == null) {
                break missingId;
            }

            id = R.id.coupon_title;
            TextView couponTitle = ViewBindings.findChildViewById(rootView, id);
            if (couponTitle == null) {
                break missingId;
            }

            id = R.id.coupon_score_layout;
            LinearLayout couponScoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (couponScoreLayout == null) {
                break missingId;
            }

            id = R.id.coupon_score;
            TextView couponScore = ViewBindings.findChildViewById(rootView, id);
            if (couponScore == null) {
                break missingId;
            }

            id = R.id.coupon_desc;
            TextView couponDesc = ViewBindings.findChildViewById(rootView, id);
            if (couponDesc == null) {
                break missingId;
            }

            id = R.id.coupon_action;
            TextView couponAction = ViewBindings.findChildViewById(rootView, id);
            if (couponAction == null) {
                break missingId;
            }

            // rootView is passed twice: cast again for the root field, and already cast once as
            // mobMediaContainer.
            return new ItemTaskRewardTaskDailyBinding((FrameLayout) rootView, mobMediaContainer, container, icon, title, scoreLayout, score, appInfo, action, tips, coupon, couponAmount, couponLabel, couponTitle, couponScoreLayout, couponScore, couponDesc, couponAction);
        }
        // getResourceName turns the last id tried into its package:id/entry form, so the message
        // names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

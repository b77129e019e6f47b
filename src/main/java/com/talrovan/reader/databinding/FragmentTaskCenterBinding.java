/*
 * Collects the task centre layout's ten required children into one immutable object, so callers
 * can drive the list, its pull-to-refresh wrapper, the close button and the guide views without id
 * lookups. inflate creates the view tree and delegates to bind. bind resolves every child by id in
 * a fixed order, casts the root to ConstraintLayout and passes everything to the private
 * constructor. If any of the ten ids is missing from the layout, bind throws and names the first
 * missing id in lookup order. A binding therefore either holds all ten views or is never created.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calmeno.novel.ui.home.taskCenter.TaskGuideLayout;
import com.talrovan.reader.R;

/**
 * Views of fragment_task_center: the task list with pull-to-refresh, the close button and the two guide overlays with their hand.
 */
public final class FragmentTaskCenterBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by the id container, like the views of other layouts; each binding searches only
     * its own root, so the same id name does not clash.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView close;

    @NonNull
    public final TaskGuideLayout withdrawGuideLayout;

    @NonNull
    public final Guideline withdrawGuideline;

    @NonNull
    public final TaskGuideLayout coinGuideLayout;

    @NonNull
    public final Guideline coinGuideline;

    @NonNull
    public final TextView coinGuideText;

    @NonNull
    public final ImageView guideHand;

    /**
     * Private, so instances exist only after bind has found every argument.
     */
    private FragmentTaskCenterBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull TextView close, @NonNull TaskGuideLayout withdrawGuideLayout, @NonNull Guideline withdrawGuideline, @NonNull TaskGuideLayout coinGuideLayout, @NonNull Guideline coinGuideline, @NonNull TextView coinGuideText, @NonNull ImageView guideHand) {
        this.rootView = rootView;
        this.container = container;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.close = close;
        this.withdrawGuideLayout = withdrawGuideLayout;
        this.withdrawGuideline = withdrawGuideline;
        this.coinGuideLayout = coinGuideLayout;
        this.coinGuideline = coinGuideline;
        this.coinGuideText = coinGuideText;
        this.guideHand = guideHand;
    }

    /**
     * Typed as ConstraintLayout because bind casts the root to that class.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTaskCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTaskCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so it can supply layout params, but false keeps the returned view
        // as the layout root so bind receives it.
        View root = inflater.inflate(R.layout.fragment_task_center, parent, false);
        // A true flag with a null parent fails at addView, so attaching needs a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Performs ten lookups in the order of the fields, stopping at the first one that fails.
     */
    @NonNull
    public static FragmentTaskCenterBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Leaving this block by break skips the return, so the statements after it run only when a
        // lookup came back null.
        missingId: {
            // Each step stores its id before the lookup, so after a break, id names exactly the
            // view that was not found.
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.withdraw_guide_layout;
            TaskGuideLayout withdrawGuideLayout = ViewBindings.findChildViewById(rootView, id);
            if (withdrawGuideLayout == null) {
                break missingId;
            }

            // Guideline is a View, so the same lookup finds it; it is required like every other
            // child here.
            id = R.id.withdraw_guideline;
            Guideline withdrawGuideline = ViewBindings.findChildViewById(rootView, id);
            if (withdrawGuideline == null) {
                break missingId;
            }

            id = R.id.coin_guide_layout;
            TaskGuideLayout coinGuideLayout = ViewBindings.findChildViewById(rootView, id);
            if (coinGuideLayout == null) {
                break missingId;
            }

            id = R.id.coin_guideline;
            Guideline coinGuideline = ViewBindings.findChildViewById(rootView, id);
            if (coinGuideline == null) {
                break missingId;
            }

            id = R.id.coin_guide_text;
            TextView coinGuideText = ViewBindings.findChildViewById(rootView, id);
            if (coinGuideText == null) {
                break missingId;
            }

            id = R.id.guide_hand;
            ImageView guideHand = ViewBindings.findChildViewById(rootView, id);
            if (guideHand == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
            // all ten children were found.
            return new FragmentTaskCenterBinding((ConstraintLayout) rootView, container, swipeRefresh, recyclerView, close, withdrawGuideLayout, withdrawGuideline, coinGuideLayout, coinGuideline, coinGuideText, guideHand);
        }
        // Example: if withdraw_guideline is missing, the five earlier lookups succeed, id holds
        // R.id.withdraw_guideline, and the message names that entry while the later four are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the draw feed dialog's views: a countdown text, a FrameLayout container, a platform icon,
 * and two views kept as plain View. inflate builds the layout and bind resolves the five ids in
 * field order. bind creates the holder only when every view is found, and otherwise throws with
 * the first missing id's name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of dialog_mob_draw_feed: the full-screen draw-feed ad: ad container, platform icon, lock, swipe-up guide and countdown.
 */
public final class DialogMobDrawFeedBinding implements ViewBinding {
    /**
     * The layout's top view, cast to FrameLayout by bind.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView countdownText;

    /**
     * A FrameLayout found at draw_feed_container, so callers can add child views to it.
     */
    @NonNull
    public final FrameLayout drawFeedContainer;

    /**
     * Typed only as View, so callers get only View methods. Any view class at lock_view satisfies
     * the lookup.
     */
    @NonNull
    public final View lockView;

    @NonNull
    public final ImageView platformIcon;

    /**
     * Also a plain View; the lookup accepts any view class at swipe_up_guide.
     */
    @NonNull
    public final View swipeUpGuide;

    private DialogMobDrawFeedBinding(@NonNull FrameLayout rootView, @NonNull TextView countdownText, @NonNull FrameLayout drawFeedContainer, @NonNull View lockView, @NonNull ImageView platformIcon, @NonNull View swipeUpGuide) {
        this.rootView = rootView;
        this.countdownText = countdownText;
        this.drawFeedContainer = drawFeedContainer;
        this.lockView = lockView;
        this.platformIcon = platformIcon;
        this.swipeUpGuide = swipeUpGuide;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMobDrawFeedBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are dropped and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMobDrawFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the layout's own root rather than parent. attachToParent true then
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_mob_draw_feed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMobDrawFeedBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Checks run in field order. With lock_view absent, id stays lock_view, and platform_icon
        // and swipe_up_guide are skipped.
        missingId: {
            id = R.id.countdown_text;
            TextView countdownText = ViewBindings.findChildViewById(rootView, id);
            if (countdownText == null) {
                break missingId;
            }

            id = R.id.draw_feed_container;
            FrameLayout drawFeedContainer = ViewBindings.findChildViewById(rootView, id);
            if (drawFeedContainer == null) {
                break missingId;
            }

            id = R.id.lock_view;
            View lockView = ViewBindings.findChildViewById(rootView, id);
            if (lockView == null) {
                break missingId;
            }

            id = R.id.platform_icon;
            ImageView platformIcon = ViewBindings.findChildViewById(rootView, id);
            if (platformIcon == null) {
                break missingId;
            }

            id = R.id.swipe_up_guide;
            View swipeUpGuide = ViewBindings.findChildViewById(rootView, id);
            if (swipeUpGuide == null) {
                break missingId;
            }

            return new DialogMobDrawFeedBinding((FrameLayout) rootView, countdownText, drawFeedContainer, lockView, platformIcon, swipeUpGuide);
        }
        // The qualified resource name makes the message name the exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

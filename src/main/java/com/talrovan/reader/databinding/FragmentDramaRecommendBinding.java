/*
 * Binds the drama recommend layout's MagicIndicator, StateLayout, title FrameLayout and ViewPager2
 * to final fields under a LinearLayout root. Callers get an instance from inflate, which inflates
 * detached, optionally adds the view to the given parent and then calls bind, or from bind
 * directly on an already inflated view. bind finds the ids in the order magic_indicator,
 * state_layout, title_bar, view_pager. It throws NullPointerException with the first missing id's
 * name instead of returning a partial holder.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.drake.statelayout.StateLayout;
import com.talrovan.reader.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Views of fragment_drama_recommend: the drama tab: category tabs in the title bar over the category pages.
 */
public final class FragmentDramaRecommendBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * MagicIndicator comes from the net.lucode.hackware.magicindicator library; this holder only
     * keeps the reference.
     */
    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final FrameLayout titleBar;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentDramaRecommendBinding(@NonNull LinearLayout rootView, @NonNull MagicIndicator magicIndicator, @NonNull StateLayout stateLayout, @NonNull FrameLayout titleBar, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.magicIndicator = magicIndicator;
        this.stateLayout = stateLayout;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDramaRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the view is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDramaRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the method can hand bind the inflated root; the optional
        // attachment follows.
        View root = inflater.inflate(R.layout.fragment_drama_recommend, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDramaRecommendBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Lookups run in alphabetical order of the ids, so if several are missing, only the first
        // of them in that order is reported.
        missingId: {
            id = R.id.magic_indicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException for any other root type, and it
            // runs only after all four lookups have passed.
            return new FragmentDramaRecommendBinding((LinearLayout) rootView, magicIndicator, stateLayout, titleBar, viewPager);
        }
        // For example, if view_pager alone is missing, the three earlier lookups succeed and the
        // message names ":id/view_pager".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

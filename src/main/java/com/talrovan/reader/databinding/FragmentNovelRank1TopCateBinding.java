/*
 * Binds the left category LinearLayout, the MagicIndicator and the StateLayout of the novel rank
 * layout to final fields under a FrameLayout root. inflate produces the view detached, attaches it
 * to a parent only when asked, and hands it to bind. bind resolves left_cate_container,
 * magic_indicator and state_layout in that order. It builds the holder only when all three exist
 * and otherwise throws NullPointerException with the first missing id's name.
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
import com.drake.statelayout.StateLayout;
import com.talrovan.reader.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Views of fragment_novel_rank1_top_cate: the rank screen: primary categories on the left, sub-category tabs over the list container.
 */
public final class FragmentNovelRank1TopCateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Bound as a LinearLayout; nothing here fills it.
     */
    @NonNull
    public final LinearLayout leftCateContainer;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final StateLayout stateLayout;

    private FragmentNovelRank1TopCateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout leftCateContainer, @NonNull MagicIndicator magicIndicator, @NonNull StateLayout stateLayout) {
        this.rootView = rootView;
        this.leftCateContainer = leftCateContainer;
        this.magicIndicator = magicIndicator;
        this.stateLayout = stateLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNovelRank1TopCateBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNovelRank1TopCateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the layout root as the returned view, which bind requires.
        View root = inflater.inflate(R.layout.fragment_novel_rank1_top_cate, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNovelRank1TopCateBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // id is rewritten before each lookup, so the break leaves the failing one. For example, if
        // the container and indicator are found but the state layout is absent, id holds
        // R.id.state_layout.
        missingId: {
            id = R.id.left_cate_container;
            LinearLayout leftCateContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftCateContainer == null) {
                break missingId;
            }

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

            // The FrameLayout cast comes last and throws ClassCastException for any other root
            // type.
            return new FragmentNovelRank1TopCateBinding((FrameLayout) rootView, leftCateContainer, magicIndicator, stateLayout);
        }
        // Looks up the failing id's resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

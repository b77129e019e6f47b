/*
 * Builds a typed holder for a RankCateBgView, an indicator View and a name TextView under a
 * FrameLayout root. inflate creates the tree and hands its root to bind, which finds cate_bg,
 * indicator and tv_cate_name in that order. bind throws a NullPointerException naming the first id
 * it cannot find.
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
import com.calmeno.novel.ui.rank.RankCateBgView;
import com.talrovan.reader.R;

/**
 * Views of layout_novel_rank_left_cate: one primary category on the left of the rank screen.
 */
public final class LayoutNovelRankLeftCateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RankCateBgView cateBg;

    @NonNull
    public final View indicator;

    @NonNull
    public final TextView tvCateName;

    private LayoutNovelRankLeftCateBinding(@NonNull FrameLayout rootView, @NonNull RankCateBgView cateBg, @NonNull View indicator, @NonNull TextView tvCateName) {
        this.rootView = rootView;
        this.cateBg = cateBg;
        this.indicator = indicator;
        this.tvCateName = tvCateName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNovelRankLeftCateBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout parameters from a parent and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNovelRankLeftCateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself, because it would then return the parent. A
        // true attachToParent needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.layout_novel_rank_left_cate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNovelRankLeftCateBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.cate_bg;
            // The assignment casts the result to RankCateBgView, so the cate_bg view in the layout
            // must be of that class or a subclass; any other class throws ClassCastException.
            RankCateBgView cateBg = ViewBindings.findChildViewById(rootView, id);
            if (cateBg == null) {
                break missingId;
            }

            id = R.id.indicator;
            // Typed as View, so a view of any class with this id satisfies the lookup.
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.tv_cate_name;
            TextView tvCateName = ViewBindings.findChildViewById(rootView, id);
            if (tvCateName == null) {
                break missingId;
            }

            // The root is cast only after all three lookups succeed.
            return new LayoutNovelRankLeftCateBinding((FrameLayout) rootView, cateBg, indicator, tvCateName);
        }
        // Example: a root that has cate_bg but no indicator leaves id at R.id.indicator, and the
        // message names indicator.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the fragment_bookstore layout, a ConstraintLayout holding a search bar, a MagicIndicator
 * tab strip, a ViewPager2, a guideline, and a banner with cover, book name, category, progress and
 * action text. inflate builds the tree and passes it to bind. bind looks up thirteen ids in a
 * fixed order under the root and builds the binding only after all are found. A missing id stops
 * the search at once, and the exception names that id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.talrovan.reader.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Views of fragment_bookstore: the book city: search bar, channel tabs over the pager, and the continue-reading banner.
 */
public final class FragmentBookstoreBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView action;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final TextView category;

    @NonNull
    public final TextView close;

    @NonNull
    public final ImageView cover;

    /**
     * A Guideline is a View, so it is found and checked like any other child even though it only
     * positions other views.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final LinearLayout history;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final TextView progress;

    @NonNull
    public final LinearLayout search;

    @NonNull
    public final TextView searchWord;

    @NonNull
    public final TextView task;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so a binding exists only after bind has located all thirteen views.
     */
    private FragmentBookstoreBinding(@NonNull ConstraintLayout rootView, @NonNull TextView action, @NonNull TextView bookName, @NonNull TextView category, @NonNull TextView close, @NonNull ImageView cover, @NonNull Guideline guideline, @NonNull LinearLayout history, @NonNull MagicIndicator magicIndicator, @NonNull TextView progress, @NonNull LinearLayout search, @NonNull TextView searchWord, @NonNull TextView task, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.action = action;
        this.bookName = bookName;
        this.category = category;
        this.close = close;
        this.cover = cover;
        this.guideline = guideline;
        this.history = history;
        this.magicIndicator = magicIndicator;
        this.progress = progress;
        this.search = search;
        this.searchWord = searchWord;
        this.task = task;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookstoreBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no container layout params and attaches it nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookstoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached and added afterwards, so bind gets the ConstraintLayout
        // root rather than the parent. attachToParent true with a null parent throws a
        // NullPointerException in addView.
        View root = inflater.inflate(R.layout.fragment_bookstore, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookstoreBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // id is overwritten before each of the thirteen searches, so at the break it holds the id
        // that failed. For example, if cover and task are both absent, the search stops at cover,
        // the fifth, and task is never checked.
        missingId: {
            id = R.id.action;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            id = R.id.book_name;
            TextView bookName = ViewBindings.findChildViewById(rootView, id);
            if (bookName == null) {
                break missingId;
            }

            id = R.id.category;
            TextView category = ViewBindings.findChildViewById(rootView, id);
            if (category == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.cover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.history;
            LinearLayout history = ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = R.id.magic_indicator;
            // The view with this id must be a MagicIndicator, or the assignment throws
            // ClassCastException instead of reaching the missing-id message.
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.progress;
            TextView progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.search;
            LinearLayout search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.search_word;
            TextView searchWord = ViewBindings.findChildViewById(rootView, id);
            if (searchWord == null) {
                break missingId;
            }

            id = R.id.task;
            TextView task = ViewBindings.findChildViewById(rootView, id);
            if (task == null) {
                break missingId;
            }

            id = R.id.view_pager;
            // The last lookup; only after it succeeds is the binding built, so no partial binding
            // can be returned.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast, or a ClassCastException follows
            // even though every child was found.
            return new FragmentBookstoreBinding((ConstraintLayout) rootView, action, bookName, category, close, cover, guideline, history, magicIndicator, progress, search, searchWord, task, viewPager);
        }
        // The resource name of the failed id, rather than its number, goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

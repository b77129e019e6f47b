/*
 * Binds the fragment_book_history layout: two tab text views, an empty-state text, the history
 * RecyclerView, and three more text views named listener, reader and total. inflate creates the
 * views and defers to bind. bind looks up all seven by id under the LinearLayout root before
 * building the binding, and stops with an exception at the first id that is absent.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of fragment_book_history: the type tabs, the list and its empty state.
 */
public final class FragmentBookHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView comedyDramaTab;

    @NonNull
    public final TextView dramaTab;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final RecyclerView history;

    @NonNull
    public final TextView listener;

    @NonNull
    public final TextView reader;

    @NonNull
    public final TextView total;

    /**
     * Private, so every binding comes from bind after each of the seven views has been found.
     */
    private FragmentBookHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView comedyDramaTab, @NonNull TextView dramaTab, @NonNull TextView emptyView, @NonNull RecyclerView history, @NonNull TextView listener, @NonNull TextView reader, @NonNull TextView total) {
        this.rootView = rootView;
        this.comedyDramaTab = comedyDramaTab;
        this.dramaTab = dramaTab;
        this.emptyView = emptyView;
        this.history = history;
        this.listener = listener;
        this.reader = reader;
        this.total = total;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root's layout params come only from the layout itself,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added by hand afterwards, so bind always receives
        // the layout's root. A true attachToParent with a null parent fails in addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_book_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookHistoryBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Lookups run in a fixed order, and only the first missing id is reported. If both
        // empty_view and total are missing, the message names empty_view, because it is searched
        // third and the block exits there.
        missingId: {
            id = R.id.comedy_drama_tab;
            TextView comedyDramaTab = ViewBindings.findChildViewById(rootView, id);
            if (comedyDramaTab == null) {
                break missingId;
            }

            id = R.id.drama_tab;
            TextView dramaTab = ViewBindings.findChildViewById(rootView, id);
            if (dramaTab == null) {
                break missingId;
            }

            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.history;
            // The found view is cast to RecyclerView on assignment, so a view with this id of
            // another type throws ClassCastException instead of reaching the missing-id path.
            RecyclerView history = ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = R.id.listener;
            TextView listener = ViewBindings.findChildViewById(rootView, id);
            if (listener == null) {
                break missingId;
            }

            id = R.id.reader;
            TextView reader = ViewBindings.findChildViewById(rootView, id);
            if (reader == null) {
                break missingId;
            }

            id = R.id.total;
            TextView total = ViewBindings.findChildViewById(rootView, id);
            if (total == null) {
                break missingId;
            }

            return new FragmentBookHistoryBinding((LinearLayout) rootView, comedyDramaTab, dramaTab, emptyView, history, listener, reader, total);
        }
        // getResourceName turns the numeric id into its full resource name for the message. It
        // throws Resources.NotFoundException if the id is unknown to the root's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

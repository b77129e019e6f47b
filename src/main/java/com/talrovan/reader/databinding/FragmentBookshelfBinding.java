/*
 * Produces a binding for the fragment_bookshelf layout. It covers the close and login text views,
 * the content list, a nested binding for the empty state, a hand image, the login banner, and a
 * SuperSwipeRefreshLayout. inflate creates the tree and calls bind. bind looks up seven ids under
 * the root and throws on the first missing one. Unlike the other fields, container is not looked
 * up: it is the root FrameLayout itself, so it and getRoot return the same view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;
import net.ralterio.kit.ui.widget.pulllist.SuperSwipeRefreshLayout;

/**
 * Views of fragment_bookshelf; container is the root itself.
 */
public final class FragmentBookshelfBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView close;

    /**
     * Holds the same object as rootView, so changes made through either reference affect one view.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView content;

    @NonNull
    public final ViewBookshelfEmptyBinding emptyView;

    @NonNull
    public final ImageView hand;

    @NonNull
    public final TextView login;

    @NonNull
    public final LinearLayout loginBanner;

    @NonNull
    public final SuperSwipeRefreshLayout refreshLayout;

    private FragmentBookshelfBinding(@NonNull FrameLayout rootView, @NonNull TextView close, @NonNull FrameLayout container, @NonNull RecyclerView content, @NonNull ViewBookshelfEmptyBinding emptyView, @NonNull ImageView hand, @NonNull TextView login, @NonNull LinearLayout loginBanner, @NonNull SuperSwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.close = close;
        this.container = container;
        this.content = content;
        this.emptyView = emptyView;
        this.hand = hand;
        this.login = login;
        this.loginBanner = loginBanner;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, no container layout params are applied and the view stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
        // Inflation always passes false, and attachment happens here, so the returned root is the
        // layout's own view. A null parent with attachToParent true throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookshelfBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        missingId: {
            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.content;
            RecyclerView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.empty_view;
            // The empty_view id is read as a plain View, because it is wrapped in its own binding
            // on the next step rather than used directly.
            View emptyViewView = ViewBindings.findChildViewById(rootView, id);
            if (emptyViewView == null) {
                break missingId;
            }
            // The found view is handed to ViewBookshelfEmptyBinding.bind before the remaining
            // lookups, so any exception from that call propagates from here rather than through
            // the missing-id throw below.
            ViewBookshelfEmptyBinding emptyView = ViewBookshelfEmptyBinding.bind(emptyViewView);

            id = R.id.hand;
            ImageView hand = ViewBindings.findChildViewById(rootView, id);
            if (hand == null) {
                break missingId;
            }

            id = R.id.login;
            TextView login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) {
                break missingId;
            }

            id = R.id.login_banner;
            LinearLayout loginBanner = ViewBindings.findChildViewById(rootView, id);
            if (loginBanner == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SuperSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // rootView is cast and passed twice, once as the root and once as container. A
            // non-FrameLayout root throws ClassCastException here.
            return new FragmentBookshelfBinding((FrameLayout) rootView, close, (FrameLayout) rootView, content, emptyView, hand, login, loginBanner, refreshLayout);
        }
        // Resolves the failed id to its resource name, for example the name of R.id.hand if the
        // image was the first view missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

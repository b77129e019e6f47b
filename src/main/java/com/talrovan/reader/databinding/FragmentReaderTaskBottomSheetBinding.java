/*
 * Wraps an inflated task-sheet layout so callers reach its seven child views through typed final
 * fields instead of repeated id lookups. Both inflate overloads inflate the layout and hand its
 * root to bind. bind looks up each required child by id in a fixed order and builds the instance
 * through the private constructor. A missing child aborts with an exception rather than producing
 * a half-filled binding. The fields are set once and never reassigned, so a binding stays tied to
 * the one view tree it was built from.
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
 * Views of fragment_reader_task_bottom_sheet, the reading and listening task sheet.
 */
public final class FragmentReaderTaskBottomSheetBinding implements ViewBinding {
    /**
     * Root of the inflated layout; it is private, so callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView closeView;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView coinAction;

    @NonNull
    public final TextView moneyText;

    @NonNull
    public final TextView withdrawAction;

    @NonNull
    public final RecyclerView taskList;

    @NonNull
    public final TextView gotoTaskCenter;

    /**
     * Private, so every instance comes from bind, which has already found each argument before
     * calling this.
     */
    private FragmentReaderTaskBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView closeView, @NonNull TextView scoreText, @NonNull TextView coinAction, @NonNull TextView moneyText, @NonNull TextView withdrawAction, @NonNull RecyclerView taskList, @NonNull TextView gotoTaskCenter) {
        this.rootView = rootView;
        this.closeView = closeView;
        this.scoreText = scoreText;
        this.coinAction = coinAction;
        this.moneyText = moneyText;
        this.withdrawAction = withdrawAction;
        this.taskList = taskList;
        this.gotoTaskCenter = gotoTaskCenter;
    }

    /**
     * Typed as LinearLayout because bind casts the root to that class before constructing the
     * binding.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root's own layout parameters from the layout file are not applied to
     * it.
     */
    @NonNull
    public static FragmentReaderTaskBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReaderTaskBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the parent supply layout params while the returned
        // view stays the layout root rather than the parent; attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_reader_task_bottom_sheet, parent, false);
        // A true flag needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReaderTaskBottomSheetBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A break out of this block skips the return, so reaching the code after the block means a
        // lookup failed, and id still holds the id that failed.
        missingId: {
            // findChildViewById searches the views below rootView for this id and returns null
            // when none matches.
            id = R.id.close_view;
            TextView closeView = ViewBindings.findChildViewById(rootView, id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.score_text;
            TextView scoreText = ViewBindings.findChildViewById(rootView, id);
            if (scoreText == null) {
                break missingId;
            }

            id = R.id.coin_action;
            TextView coinAction = ViewBindings.findChildViewById(rootView, id);
            if (coinAction == null) {
                break missingId;
            }

            id = R.id.money_text;
            TextView moneyText = ViewBindings.findChildViewById(rootView, id);
            if (moneyText == null) {
                break missingId;
            }

            id = R.id.withdraw_action;
            TextView withdrawAction = ViewBindings.findChildViewById(rootView, id);
            if (withdrawAction == null) {
                break missingId;
            }

            id = R.id.task_list;
            RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
            if (taskList == null) {
                break missingId;
            }

            id = R.id.goto_task_center;
            TextView gotoTaskCenter = ViewBindings.findChildViewById(rootView, id);
            if (gotoTaskCenter == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, for example
            // when bind is handed a view from another layout.
            return new FragmentReaderTaskBottomSheetBinding((LinearLayout) rootView, closeView, scoreText, coinAction, moneyText, withdrawAction, taskList, gotoTaskCenter);
        }
        // Example: if close_view is found but score_text is not, id is R.id.score_text here, and
        // the message names that entry in the package:type/entry form that getResourceName
        // returns.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

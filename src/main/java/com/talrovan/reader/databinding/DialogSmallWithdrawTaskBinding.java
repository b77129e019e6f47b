/*
 * Bundles the six views of the dialog_small_withdraw_task layout: five text views and one
 * RecyclerView. inflate inflates the layout and hands its root to bind, which finds every view in
 * a fixed order and only then constructs the binding, so every public field is non-null and set
 * once. A missing view ends bind with NullPointerException naming the id. The constructor does no
 * checking of its own and is private, so the only way to build an instance is through those
 * lookups.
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
 * Views of dialog_small_withdraw_task, the small-withdraw sheet: the amount, its tasks and the withdraw, detail and read buttons.
 */
public final class DialogSmallWithdrawTaskBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ivClose;

    @NonNull
    public final TextView tvMiniMoney;

    @NonNull
    public final TextView tvWithdraw;

    @NonNull
    public final TextView tvCashDetail;

    /**
     * Only located here; this class attaches no adapter or layout manager to it.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvGoRead;

    private DialogSmallWithdrawTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView ivClose, @NonNull TextView tvMiniMoney, @NonNull TextView tvWithdraw, @NonNull TextView tvCashDetail, @NonNull RecyclerView recyclerView, @NonNull TextView tvGoRead) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvMiniMoney = tvMiniMoney;
        this.tvWithdraw = tvWithdraw;
        this.tvCashDetail = tvCashDetail;
        this.recyclerView = recyclerView;
        this.tvGoRead = tvGoRead;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSmallWithdrawTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSmallWithdrawTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_small_withdraw_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSmallWithdrawTaskBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each lookup's type comes from its local variable, so every id must resolve to a TextView
        // except recycler_view, which must be a RecyclerView or the assignment throws
        // ClassCastException. The first null jumps past the return: for example, a missing
        // tv_cash_detail is reported after three views were found, and recycler_view and
        // tv_go_read are never searched.
        missingId: {
            id = R.id.iv_close;
            TextView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_mini_money;
            TextView tvMiniMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvMiniMoney == null) {
                break missingId;
            }

            id = R.id.tv_withdraw;
            TextView tvWithdraw = ViewBindings.findChildViewById(rootView, id);
            if (tvWithdraw == null) {
                break missingId;
            }

            id = R.id.tv_cash_detail;
            TextView tvCashDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvCashDetail == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            // Searches the root's descendants, not the root itself, so the id must sit on a child
            // view.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_go_read;
            TextView tvGoRead = ViewBindings.findChildViewById(rootView, id);
            if (tvGoRead == null) {
                break missingId;
            }

            return new DialogSmallWithdrawTaskBinding((LinearLayout) rootView, ivClose, tvMiniMoney, tvWithdraw, tvCashDetail, recyclerView, tvGoRead);
        }
        // id still holds the lookup that failed, which is the id the message names.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

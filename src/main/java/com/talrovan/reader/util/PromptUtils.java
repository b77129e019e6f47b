/*
 * Shows AlertDialog prompts built from string resources, with click listeners supplied by the
 * caller. Each public method either guards the context itself or forwards to showDialog, which
 * does. After the guard, the work goes to RunUtils.runSafely, which calls a private builder that
 * creates and shows the dialog in one step. The context must be an Activity, because the guard
 * casts it.
 */
package com.talrovan.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.talrovan.reader.R;

public class PromptUtils {
    public static final String LOG_TAG = "PromptManager";

    public static void showMessageDialog(Context context, @StringRes int messageResId, DialogInterface.OnClickListener confirmListener) {
        // Null is tested first, so the cast never sees null. A finishing Activity makes the call
        // return without showing anything, so no dialog is attached to an Activity that is
        // closing.
        if (context == null || ((Activity) context).isFinishing()) return;

        RunUtils.runSafely(() -> showMessageDialogNow(context, messageResId, confirmListener));
    }

    public static void showDialog(Context context, @StringRes int titleResId, @StringRes int messageResId,
                                  @StringRes int textCancel, @StringRes int textConfirm,
                                  DialogInterface.OnClickListener confirmListener,
                                  DialogInterface.OnClickListener cancelListener) {
        if (context == null || ((Activity) context).isFinishing()) return;

        // The arguments are reordered here: showDialogNow takes the cancel label and listener
        // before the confirm pair, while this method takes both labels first.
        RunUtils.runSafely(() -> showDialogNow(context, titleResId, messageResId, textCancel, cancelListener, textConfirm, confirmListener));
    }

    public static void showDismissableDialog(Context context, @StringRes int messageResId,
                                             @StringRes int textCancel,
                                             @StringRes int textConfirm,
                                             DialogInterface.OnClickListener confirmListener) {
        // The caller's listener handles confirm, and the cancel button only dismisses the dialog.
        // The null and finishing checks happen later, in showDialog.
        showDialogWithDefaultTitle(context, messageResId, textCancel, textConfirm, confirmListener,
                (DialogInterface dialog, int which) -> {
                    dismissDialogListener(dialog, which);
                });
    }

    public static void showDialogWithDefaultTitle(Context context, @StringRes int messageResId,
                                                  @StringRes int textCancel,
                                                  @StringRes int textConfirm, DialogInterface.OnClickListener confirmListener,
                                                  DialogInterface.OnClickListener cancelListener) {
        // Supplies the shared default title and passes everything else through unchanged.
        showDialog(context, R.string.lbkg, messageResId, textCancel, textConfirm, confirmListener, cancelListener);
    }

    public static void confirmExit(Context context, @StringRes int resId, DialogInterface.OnClickListener confirmListener) {
        if (context == null || ((Activity) context).isFinishing()) return;

        RunUtils.runSafely(() -> showExitDialog(context, resId, confirmListener));
    }

    private static void showDialogNow(Context context, int titleResId, int messageResId, @StringRes int resIdCancel,  DialogInterface.OnClickListener cancelListener, @StringRes int resIdConfirm, DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setNegativeButton(resIdCancel, cancelListener)
                .setPositiveButton(resIdConfirm, confirmListener)
                .create()
                .show();
    }

    private static void showMessageDialogNow(Context context, int messageResId, DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.hk6)
                .setMessage(messageResId)
                .setNegativeButton(R.string.mvp, (d, v) -> dismissMessageDialog(d, v))
                .setPositiveButton(R.string.hlem, confirmListener)
                .create()
                .show();
    }

    private static void showExitDialog(Context context, int textResId, DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(context)
                .setTitle(textResId)
                .setNegativeButton(R.string.mvp, (d, v) -> dismissExitDialog(d, v))
                .setPositiveButton("确定退出", confirmListener)
                .create()
                .show();
    }

    private static void dismissDialogListener(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissMessageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissExitDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Inflates or wraps the dialog_withdraw_rule layout and keeps typed references to its close
 * button, title, description and web view. Both inflate overloads end in bind. bind looks up the
 * four views by id below the root and throws on the first id it cannot find. Instances come only
 * from bind, so each field is non-null once a binding is returned.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of dialog_withdraw_rule: the withdraw rules as text or as HTML in the web view.
 */
public final class DialogWithdrawRuleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView close;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descText;

    @NonNull
    public final WebView webView;

    private DialogWithdrawRuleBinding(@NonNull LinearLayout rootView, @NonNull TextView close, @NonNull TextView titleText, @NonNull TextView descText, @NonNull WebView webView) {
        this.rootView = rootView;
        this.close = close;
        this.titleText = titleText;
        this.descText = descText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWithdrawRuleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params are not built from any container, and the view
        // is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWithdrawRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the returned root is the layout's own view and not the
        // parent, and bind receives it. The parent is still passed so that its layout params are
        // applied. If attachToParent is true, the parent must be non-null, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_withdraw_rule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWithdrawRuleBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each failed lookup breaks to one shared throw. Because id is set before every search, it
        // still holds the id that failed; for example, if web_view is absent after the first three
        // were found, the message names web_view.
        missingId: {
            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.desc_text;
            TextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other root type throws
            // ClassCastException even when all four children exist.
            return new DialogWithdrawRuleBinding((LinearLayout) rootView, close, titleText, descText, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the inflated trial-browse layout to typed view references. inflate builds the layout tree
 * and then calls bind. bind looks up each required child by id in a fixed order and passes them
 * all to the constructor. The lookups are nested, so the first absent view ends the chain and
 * control falls through to one throw that names it. The root view is cast to ConstraintLayout and
 * stored twice, as rootView and rootContainer.
 */
package cn.almenex.vortex.basic.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.media.vortex.basic.R;

/**
 * Every field is final and set once in the constructor, so a binding refers only to the views of
 * the one tree it was built from.
 */
public final class MobMaterialTrialBrowseBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView actionView;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final AppCompatTextView description;

    @NonNull
    public final AppCompatTextView guide;

    @NonNull
    public final AppCompatImageView header;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final ConstraintLayout information;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final AppCompatTextView proceed;

    @NonNull
    public final AppCompatTextView prompt;

    /**
     * Same object as rootView, because bind passes the cast root for both parameters.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tips;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Returns a binding only when all thirteen child ids resolve; otherwise it throws
     * NullPointerException naming the resource of the first id that did not.
     */
    @NonNull
    public static MobMaterialTrialBrowseBinding bind(@NonNull View view) {
        // id is set just before each lookup, so it always holds the id tried last, and that is the
        // id the failure message reports.
        int id = R.id.action;
        AppCompatTextView actionView = ViewBindings.findChildViewById(view, id);
        if (actionView != null) {
            // The root itself must be a ConstraintLayout. The cast comes after the action lookup,
            // so a missing action is reported before the root's type is ever checked.
            ConstraintLayout rootContainer = (ConstraintLayout)view;
            id = R.id.content;
            ConstraintLayout content = ViewBindings.findChildViewById(view, id);
            if (content != null) {
                id = R.id.description;
                AppCompatTextView description = ViewBindings.findChildViewById(view, id);
                if (description != null) {
                    id = R.id.guide;
                    AppCompatTextView guide = ViewBindings.findChildViewById(view, id);
                    if (guide != null) {
                        id = R.id.header;
                        AppCompatImageView header = ViewBindings.findChildViewById(view, id);
                        if (header != null) {
                            id = R.id.icon;
                            AppCompatImageView icon = ViewBindings.findChildViewById(view, id);
                            if (icon != null) {
                                id = R.id.information;
                                ConstraintLayout information = ViewBindings.findChildViewById(view, id);
                                if (information != null) {
                                    id = R.id.message;
                                    AppCompatTextView message = ViewBindings.findChildViewById(view, id);
                                    if (message != null) {
                                        id = R.id.proceed;
                                        AppCompatTextView proceed = ViewBindings.findChildViewById(view, id);
                                        if (proceed != null) {
                                            id = R.id.prompt;
                                            AppCompatTextView prompt = ViewBindings.findChildViewById(view, id);
                                            if (prompt != null) {
                                                id = R.id.reduce;
                                                AppCompatTextView reduce = ViewBindings.findChildViewById(view, id);
                                                if (reduce != null) {
                                                    id = R.id.tips;
                                                    AppCompatTextView tips = ViewBindings.findChildViewById(view, id);
                                                    if (tips != null) {
                                                        id = R.id.title;
                                                        AppCompatTextView title = ViewBindings.findChildViewById(view, id);
                                                        // Arguments follow the constructor signature: root,
                                                        // action, root again, then the rest in lookup order.
                                                        // Many parameters share a type, so a swap between
                                                        // two text views would still compile.
                                                        if (title != null)
                                                            return new MobMaterialTrialBrowseBinding(rootContainer, actionView, rootContainer, content, description, guide, header, icon, information, message, proceed, prompt, reduce, tips, title);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returns null. Example: action, content and description
        // resolve but guide does not, so id equals R.id.guide here and the message ends with that
        // entry's full resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the layout's root, the same view that was passed to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the layout_ attributes on the layout root are
     * not turned into LayoutParams at this point.
     */
    @NonNull
    public static MobMaterialTrialBrowseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MobMaterialTrialBrowseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so that the returned view is the layout root itself, which bind expects. A
        // given parent still supplies LayoutParams, and attaching is done by hand afterwards.
        View view = inflater.inflate(R.layout.mob_material_trial_browse, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    /**
     * Stores the references without checking them; bind is the path that has already rejected any
     * null view.
     */
    public MobMaterialTrialBrowseBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView actionView, @NonNull ConstraintLayout rootContainer, @NonNull ConstraintLayout content, @NonNull AppCompatTextView description, @NonNull AppCompatTextView guide, @NonNull AppCompatImageView header, @NonNull AppCompatImageView icon, @NonNull ConstraintLayout information, @NonNull AppCompatTextView message, @NonNull AppCompatTextView proceed, @NonNull AppCompatTextView prompt, @NonNull AppCompatTextView reduce, @NonNull AppCompatTextView tips, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.actionView = actionView;
        this.rootContainer = rootContainer;
        this.content = content;
        this.description = description;
        this.guide = guide;
        this.header = header;
        this.icon = icon;
        this.information = information;
        this.message = message;
        this.proceed = proceed;
        this.prompt = prompt;
        this.reduce = reduce;
        this.tips = tips;
        this.title = title;
    }

    /**
     * Although it is declared after the constructor, this final field is still assigned exactly
     * once there, like all the others.
     */
    @NonNull
    public final AppCompatTextView reduce;

}

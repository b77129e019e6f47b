/*
 * Binds the inflated trial-coupon layout to typed view references. inflate creates the view tree
 * and hands its root to bind. bind resolves thirteen child ids one after another and gives them to
 * the constructor. Any lookup that returns null skips the rest and falls through to a single throw
 * that names that id. The root is cast to ConstraintLayout and kept both as rootView and as
 * rootContainer.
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
 * Fields are final and set only by the constructor, so a binding stays tied to the tree it was
 * created from.
 */
public final class MobMaterialTrialCouponBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView actionView;

    @NonNull
    public final AppCompatTextView amountView;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final AppCompatTextView guide;

    @NonNull
    public final AppCompatImageView header;

    @NonNull
    public final ConstraintLayout information;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final AppCompatTextView prompt;

    /**
     * Holds the same object as rootView; bind supplies the cast root to both.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView start;

    @NonNull
    public final AppCompatTextView tips;

    @NonNull
    public final AppCompatTextView unit;

    /**
     * Succeeds only if action, amount and the eleven later ids all resolve; otherwise it throws
     * NullPointerException carrying the resource name of the first one missing.
     */
    @NonNull
    public static MobMaterialTrialCouponBinding bind(@NonNull View view) {
        // Each lookup first assigns its id here, so when a lookup fails, id still holds that id
        // for the message below.
        int id = R.id.action;
        AppCompatTextView actionView = ViewBindings.findChildViewById(view, id);
        if (actionView != null) {
            id = R.id.amount;
            AppCompatTextView amountView = ViewBindings.findChildViewById(view, id);
            if (amountView != null) {
                // The cast comes after the action and amount lookups, so either of them missing is
                // reported before the root's type is checked.
                ConstraintLayout rootContainer = (ConstraintLayout)view;
                id = R.id.content;
                ConstraintLayout content = ViewBindings.findChildViewById(view, id);
                if (content != null) {
                    id = R.id.guide;
                    AppCompatTextView guide = ViewBindings.findChildViewById(view, id);
                    if (guide != null) {
                        id = R.id.header;
                        AppCompatImageView header = ViewBindings.findChildViewById(view, id);
                        if (header != null) {
                            id = R.id.information;
                            ConstraintLayout information = ViewBindings.findChildViewById(view, id);
                            if (information != null) {
                                id = R.id.label;
                                AppCompatTextView label = ViewBindings.findChildViewById(view, id);
                                if (label != null) {
                                    id = R.id.message;
                                    AppCompatTextView message = ViewBindings.findChildViewById(view, id);
                                    if (message != null) {
                                        id = R.id.prompt;
                                        AppCompatTextView prompt = ViewBindings.findChildViewById(view, id);
                                        if (prompt != null) {
                                            id = R.id.reduce;
                                            AppCompatTextView reduce = ViewBindings.findChildViewById(view, id);
                                            if (reduce != null) {
                                                id = R.id.start;
                                                AppCompatTextView start = ViewBindings.findChildViewById(view, id);
                                                if (start != null) {
                                                    id = R.id.tips;
                                                    AppCompatTextView tips = ViewBindings.findChildViewById(view, id);
                                                    if (tips != null) {
                                                        id = R.id.unit;
                                                        AppCompatTextView unit = ViewBindings.findChildViewById(view, id);
                                                        // Argument order must match the constructor: root,
                                                        // action, amount, root again, then the lookups in
                                                        // order. Same-typed views swapped by mistake would
                                                        // still compile.
                                                        if (unit != null)
                                                            return new MobMaterialTrialCouponBinding(rootContainer, actionView, amountView, rootContainer, content, guide, header, information, label, message, prompt, reduce, start, tips, unit);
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
        // Reached on any null lookup. Example: action through information resolve but label does
        // not, so id equals R.id.label here and its full resource name ends the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the root view that bind received.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * No parent is given, so layout_ attributes on the layout root are not applied as LayoutParams
     * when inflating.
     */
    @NonNull
    public static MobMaterialTrialCouponBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MobMaterialTrialCouponBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root that bind needs rather
        // than the parent. The parent, if given, only supplies LayoutParams here.
        View view = inflater.inflate(R.layout.mob_material_trial_coupon, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    /**
     * Assigns the references as given, with no checks; bind has already ensured each one is
     * non-null.
     */
    public MobMaterialTrialCouponBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView actionView, @NonNull AppCompatTextView amountView, @NonNull ConstraintLayout rootContainer, @NonNull ConstraintLayout content, @NonNull AppCompatTextView guide, @NonNull AppCompatImageView header, @NonNull ConstraintLayout information, @NonNull AppCompatTextView label, @NonNull AppCompatTextView message, @NonNull AppCompatTextView prompt, @NonNull AppCompatTextView reduce, @NonNull AppCompatTextView start, @NonNull AppCompatTextView tips, @NonNull AppCompatTextView unit) {
        this.rootView = rootView;
        this.actionView = actionView;
        this.amountView = amountView;
        this.rootContainer = rootContainer;
        this.content = content;
        this.guide = guide;
        this.header = header;
        this.information = information;
        this.label = label;
        this.message = message;
        this.prompt = prompt;
        this.reduce = reduce;
        this.start = start;
        this.tips = tips;
        this.unit = unit;
    }

    /**
     * Declared last, yet like every final field it is assigned exactly once in the constructor.
     */
    @NonNull
    public final AppCompatTextView reduce;
}

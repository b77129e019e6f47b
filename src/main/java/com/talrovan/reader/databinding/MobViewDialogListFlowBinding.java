/*
 * Builds a typed holder for nine views of a dialog's feed-ad area under a FrameLayout root. These
 * are the media container, the self-rendered material group with its child views, and the template
 * container. bind looks them up by id, container first and platform last, and returns a holder
 * only when every one is found; otherwise the first missing id is named in a NullPointerException.
 * Both inflate overloads create the tree and pass its root to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of mob_view_dialog_list_flow: a dialog's feed ad container, with the self-rendered material
 * (picture, icon, title, description, action, platform badge) and the template container.
 */
public final class MobViewDialogListFlowBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Unlike rootView, this is found by searching below the root. The layout therefore needs a
     * mob_media_container view beneath its root element, because an id on the root itself is not
     * matched by the search.
     */
    @NonNull
    public final FrameLayout mobMediaContainer;

    @NonNull
    public final LinearLayout mobMediaMaterial;

    /**
     * Separate from mobMediaMaterial, and bind requires both. A layout holding only the material
     * group or only the template container cannot be bound.
     */
    @NonNull
    public final FrameLayout mobMediaTemplate;

    @NonNull
    public final ImageView mobMediaPicture;

    @NonNull
    public final ImageView mobMediaIcon;

    @NonNull
    public final TextView mobMediaTitle;

    @NonNull
    public final TextView mobMediaDescription;

    @NonNull
    public final TextView mobMediaAction;

    @NonNull
    public final ImageView mobMediaPlatform;

    private MobViewDialogListFlowBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mobMediaContainer, @NonNull LinearLayout mobMediaMaterial, @NonNull FrameLayout mobMediaTemplate, @NonNull ImageView mobMediaPicture, @NonNull ImageView mobMediaIcon, @NonNull TextView mobMediaTitle, @NonNull TextView mobMediaDescription, @NonNull TextView mobMediaAction, @NonNull ImageView mobMediaPlatform) {
        this.rootView = rootView;
        this.mobMediaContainer = mobMediaContainer;
        this.mobMediaMaterial = mobMediaMaterial;
        this.mobMediaTemplate = mobMediaTemplate;
        this.mobMediaPicture = mobMediaPicture;
        this.mobMediaIcon = mobMediaIcon;
        this.mobMediaTitle = mobMediaTitle;
        this.mobMediaDescription = mobMediaDescription;
        this.mobMediaAction = mobMediaAction;
        this.mobMediaPlatform = mobMediaPlatform;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MobViewDialogListFlowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout parameters from a parent and left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MobViewDialogListFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by the addView below, since an attaching inflate would return the
        // parent rather than the new root. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.mob_view_dialog_list_flow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MobViewDialogListFlowBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // A failed lookup breaks out of this labeled block to the throw; only a run that finds all
        // nine views reaches the return.
        missingId: {
            id = R.id.mob_media_container;
            FrameLayout mobMediaContainer = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaContainer == null) {
                break missingId;
            }

            id = R.id.mob_media_material;
            LinearLayout mobMediaMaterial = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaMaterial == null) {
                break missingId;
            }

            id = R.id.mob_media_template;
            FrameLayout mobMediaTemplate = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaTemplate == null) {
                break missingId;
            }

            // The picture and the material views after it are searched from the root, not from
            // mobMediaMaterial, so they are found wherever they sit in the tree.
            id = R.id.mob_media_picture;
            ImageView mobMediaPicture = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaPicture == null) {
                break missingId;
            }

            id = R.id.mob_media_icon;
            ImageView mobMediaIcon = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaIcon == null) {
                break missingId;
            }

            id = R.id.mob_media_title;
            TextView mobMediaTitle = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaTitle == null) {
                break missingId;
            }

            id = R.id.mob_media_description;
            TextView mobMediaDescription = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaDescription == null) {
                break missingId;
            }

            id = R.id.mob_media_action;
            TextView mobMediaAction = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaAction == null) {
                break missingId;
            }

            id = R.id.mob_media_platform;
            ImageView mobMediaPlatform = ViewBindings.findChildViewById(rootView, id);
            if (mobMediaPlatform == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after every lookup succeeds, so a missing child
            // is reported ahead of a wrong root class.
            return new MobViewDialogListFlowBinding((FrameLayout) rootView, mobMediaContainer, mobMediaMaterial, mobMediaTemplate, mobMediaPicture, mobMediaIcon, mobMediaTitle, mobMediaDescription, mobMediaAction, mobMediaPlatform);
        }
        // Example: if the template container is missing, id holds R.id.mob_media_template and the
        // message names it, although the picture views after it were never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

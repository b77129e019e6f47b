/*
 * Binds twenty-five views of the mine layout to final fields under a ConstraintLayout root. bind
 * casts the root first and passes it to the constructor, which resolves each field through find in
 * declaration order. The first id not found makes find throw NullPointerException with that id's
 * name, so no holder escapes half built. Both inflate overloads reach the constructor only through
 * bind.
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
import com.talrovan.reader.R;

/**
 * Views of fragment_mine: the account header, the VIP card and the rows of the mine tab.
 */
public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView nightMode;

    @NonNull
    public final ImageView avatarIcon;

    @NonNull
    public final Guideline statusBarGuideline;

    @NonNull
    public final TextView nickname;

    @NonNull
    public final TextView money;

    @NonNull
    public final TextView score;

    @NonNull
    public final TextView userId;

    @NonNull
    public final TextView vipTitle;

    @NonNull
    public final TextView vipDesc;

    @NonNull
    public final TextView vipButton;

    @NonNull
    public final TextView hotSearchWord;

    @NonNull
    public final LinearLayout userInfoLayout;

    @NonNull
    public final LinearLayout rlWithdraw;

    @NonNull
    public final LinearLayout vipCardLayout;

    @NonNull
    public final LinearLayout searchLayout;

    /**
     * Declared as a TextView despite its name, so the view under history_layout must be a TextView
     * or the assignment throws ClassCastException.
     */
    @NonNull
    public final TextView historyLayout;

    @NonNull
    public final TextView setting;

    @NonNull
    public final TextView preferencesSetting;

    @NonNull
    public final TextView connectService;

    @NonNull
    public final TextView privacy;

    @NonNull
    public final TextView userPolicy;

    @NonNull
    public final TextView teenMode;

    @NonNull
    public final TextView dyShopCard;

    @NonNull
    public final TextView withdrawHistoryCard;

    @NonNull
    public final TextView clearCache;

    /**
     * Takes the already cast root. Each find result is cast to its field's type, so a view of the
     * wrong class under an id throws ClassCastException on that line.
     */
    private FragmentMineBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // Order matters for errors: night_mode is checked first and clear_cache last, and only the
        // first missing id is reported.
        this.nightMode = find(rootView, R.id.night_mode);
        this.avatarIcon = find(rootView, R.id.avatar_icon);
        this.statusBarGuideline = find(rootView, R.id.status_bar_guideline);
        this.nickname = find(rootView, R.id.nickname);
        this.money = find(rootView, R.id.money);
        this.score = find(rootView, R.id.score);
        this.userId = find(rootView, R.id.user_id);
        this.vipTitle = find(rootView, R.id.vip_title);
        this.vipDesc = find(rootView, R.id.vip_desc);
        this.vipButton = find(rootView, R.id.vip_button);
        this.hotSearchWord = find(rootView, R.id.hot_search_word);
        this.userInfoLayout = find(rootView, R.id.user_info_layout);
        this.rlWithdraw = find(rootView, R.id.rl_withdraw);
        this.vipCardLayout = find(rootView, R.id.vip_card_layout);
        this.searchLayout = find(rootView, R.id.search_layout);
        this.historyLayout = find(rootView, R.id.history_layout);
        this.setting = find(rootView, R.id.setting);
        this.preferencesSetting = find(rootView, R.id.preferences_setting);
        this.connectService = find(rootView, R.id.connect_service);
        this.privacy = find(rootView, R.id.privacy);
        this.userPolicy = find(rootView, R.id.user_policy);
        this.teenMode = find(rootView, R.id.teen_mode);
        this.dyShopCard = find(rootView, R.id.dy_shop_card);
        this.withdrawHistoryCard = find(rootView, R.id.withdraw_history_card);
        this.clearCache = find(rootView, R.id.clear_cache);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the layout root as the value handed to bind.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
        // even when views are also missing.
        return new FragmentMineBinding((ConstraintLayout) rootView);
    }

    /**
     * Throws, naming the id, when the layout lacks the view.
     */
    private static <T extends View> T find(View rootView, int id) {
        // T is inferred from the field being assigned, and the cast to it happens at the caller
        // after this returns.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // For example, if teen_mode is absent, the twenty-one earlier fields are already set,
            // but the constructor throws here and no holder is returned.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}

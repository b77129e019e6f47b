/*
 * Gives typed access to the 34 views of the dialog_user_sign layout. These are the close button,
 * title, subtitle and a day-seven tip, then a layout, title, icon and score for each of seven
 * days, and two sign buttons. inflate builds the tree and passes its root to bind, which searches
 * for every view in field order. Only then does bind call the private constructor with the root
 * plus all 34 views. The first absent id ends bind with NullPointerException naming it, so a
 * binding never exists with a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of dialog_user_sign, the seven-day sign-in dialog: each day's title, icon and reward, and the sign buttons.
 */
public final class DialogUserSignBinding implements ViewBinding {
    /**
     * Root of the tree; the seven day layouts are LinearLayouts found among its descendants.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView closeBtn;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView subTitleTv;

    /**
     * Looked up fourth, right after the subtitle and before the day-one group.
     */
    @NonNull
    public final TextView day7TopTips;

    /**
     * Each day has a container plus a title, icon and score. All four are found by searching from
     * the root rather than from inside the container, so bind does not depend on the title, icon
     * or score sitting inside their day layout.
     */
    @NonNull
    public final LinearLayout day1Layout;

    @NonNull
    public final TextView day1Title;

    /**
     * The seven day icons are the only ImageView fields; bind types those lookups as ImageView, so
     * a different view class under these ids throws ClassCastException.
     */
    @NonNull
    public final ImageView day1Icon;

    @NonNull
    public final TextView day1Score;

    @NonNull
    public final LinearLayout day2Layout;

    @NonNull
    public final TextView day2Title;

    @NonNull
    public final ImageView day2Icon;

    @NonNull
    public final TextView day2Score;

    @NonNull
    public final LinearLayout day3Layout;

    @NonNull
    public final TextView day3Title;

    @NonNull
    public final ImageView day3Icon;

    @NonNull
    public final TextView day3Score;

    @NonNull
    public final LinearLayout day4Layout;

    @NonNull
    public final TextView day4Title;

    @NonNull
    public final ImageView day4Icon;

    @NonNull
    public final TextView day4Score;

    @NonNull
    public final LinearLayout day5Layout;

    @NonNull
    public final TextView day5Title;

    @NonNull
    public final ImageView day5Icon;

    @NonNull
    public final TextView day5Score;

    @NonNull
    public final LinearLayout day6Layout;

    @NonNull
    public final TextView day6Title;

    @NonNull
    public final ImageView day6Icon;

    @NonNull
    public final TextView day6Score;

    /**
     * Container of the last day; its title, icon and score follow in the same pattern as days one
     * to six.
     */
    @NonNull
    public final LinearLayout day7Layout;

    @NonNull
    public final TextView day7Title;

    @NonNull
    public final ImageView day7Icon;

    /**
     * Last of the 28 day fields (seven days times four).
     */
    @NonNull
    public final TextView day7Score;

    /**
     * The two sign buttons are found last, after all seven day groups.
     */
    @NonNull
    public final TextView sign1Btn;

    @NonNull
    public final TextView sign2Btn;

    /**
     * Takes the root followed by the 34 views in the same order bind finds them. The arguments are
     * positional, so swapping two of the same type would compile but cross the fields.
     */
    private DialogUserSignBinding(@NonNull LinearLayout rootView, @NonNull TextView closeBtn, @NonNull TextView titleTv, @NonNull TextView subTitleTv, @NonNull TextView day7TopTips, @NonNull LinearLayout day1Layout, @NonNull TextView day1Title, @NonNull ImageView day1Icon, @NonNull TextView day1Score, @NonNull LinearLayout day2Layout, @NonNull TextView day2Title, @NonNull ImageView day2Icon, @NonNull TextView day2Score, @NonNull LinearLayout day3Layout, @NonNull TextView day3Title, @NonNull ImageView day3Icon, @NonNull TextView day3Score, @NonNull LinearLayout day4Layout, @NonNull TextView day4Title, @NonNull ImageView day4Icon, @NonNull TextView day4Score, @NonNull LinearLayout day5Layout, @NonNull TextView day5Title, @NonNull ImageView day5Icon, @NonNull TextView day5Score, @NonNull LinearLayout day6Layout, @NonNull TextView day6Title, @NonNull ImageView day6Icon, @NonNull TextView day6Score, @NonNull LinearLayout day7Layout, @NonNull TextView day7Title, @NonNull ImageView day7Icon, @NonNull TextView day7Score, @NonNull TextView sign1Btn, @NonNull TextView sign2Btn) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.titleTv = titleTv;
        this.subTitleTv = subTitleTv;
        this.day7TopTips = day7TopTips;
        this.day1Layout = day1Layout;
        this.day1Title = day1Title;
        this.day1Icon = day1Icon;
        this.day1Score = day1Score;
        this.day2Layout = day2Layout;
        this.day2Title = day2Title;
        this.day2Icon = day2Icon;
        this.day2Score = day2Score;
        this.day3Layout = day3Layout;
        this.day3Title = day3Title;
        this.day3Icon = day3Icon;
        this.day3Score = day3Score;
        this.day4Layout = day4Layout;
        this.day4Title = day4Title;
        this.day4Icon = day4Icon;
        this.day4Score = day4Score;
        this.day5Layout = day5Layout;
        this.day5Title = day5Title;
        this.day5Icon = day5Icon;
        this.day5Score = day5Score;
        this.day6Layout = day6Layout;
        this.day6Title = day6Title;
        this.day6Icon = day6Icon;
        this.day6Score = day6Score;
        this.day7Layout = day7Layout;
        this.day7Title = day7Title;
        this.day7Icon = day7Icon;
        this.day7Score = day7Score;
        this.sign1Btn = sign1Btn;
        this.sign2Btn = sign2Btn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUserSignBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUserSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so a given parent's layout params still apply while bind
        // always gets the layout root rather than the parent.
        View root = inflater.inflate(R.layout.dialog_user_sign, parent, false);
        if (attachToParent) {
            // Requires a non-null parent; with attachToParent true and a null parent this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUserSignBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // All 34 lookups share one id variable and one exit, and each step sets id before
        // searching so that a break leaves the failing id behind. For example, if day4_icon is
        // missing, the 18 views before it are found, it is the 19th lookup, and the 15 after it
        // are skipped.
        missingId: {
            // findChildViewById searches the root's children in order and returns the first match,
            // so each id must be unique in the layout for its field to reach the intended view.
            id = R.id.close_btn;
            TextView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.sub_title_tv;
            TextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (subTitleTv == null) {
                break missingId;
            }

            // day7TopTips is fourth in order, so if it and every day view were missing, the
            // message would name day7_top_tips.
            id = R.id.day7_top_tips;
            TextView day7TopTips = ViewBindings.findChildViewById(rootView, id);
            if (day7TopTips == null) {
                break missingId;
            }

            // Day groups follow in order from one to seven, each as layout, title, icon and score;
            // the layouts are typed LinearLayout and the icons ImageView by their locals.
            id = R.id.day1_layout;
            LinearLayout day1Layout = ViewBindings.findChildViewById(rootView, id);
            if (day1Layout == null) {
                break missingId;
            }

            id = R.id.day1_title;
            TextView day1Title = ViewBindings.findChildViewById(rootView, id);
            if (day1Title == null) {
                break missingId;
            }

            id = R.id.day1_icon;
            // A match of another class throws ClassCastException at this assignment rather than
            // reaching the break.
            ImageView day1Icon = ViewBindings.findChildViewById(rootView, id);
            if (day1Icon == null) {
                break missingId;
            }

            id = R.id.day1_score;
            TextView day1Score = ViewBindings.findChildViewById(rootView, id);
            if (day1Score == null) {
                break missingId;
            }

            id = R.id.day2_layout;
            LinearLayout day2Layout = ViewBindings.findChildViewById(rootView, id);
            if (day2Layout == null) {
                break missingId;
            }

            id = R.id.day2_title;
            TextView day2Title = ViewBindings.findChildViewById(rootView, id);
            if (day2Title == null) {
                break missingId;
            }

            id = R.id.day2_icon;
            ImageView day2Icon = ViewBindings.findChildViewById(rootView, id);
            if (day2Icon == null) {
                break missingId;
            }

            id = R.id.day2_score;
            TextView day2Score = ViewBindings.findChildViewById(rootView, id);
            if (day2Score == null) {
                break missingId;
            }

            // Lookups 13 to 16 belong to day three; each group repeats the same four steps with
            // only the day number changed.
            id = R.id.day3_layout;
            LinearLayout day3Layout = ViewBindings.findChildViewById(rootView, id);
            if (day3Layout == null) {
                break missingId;
            }

            id = R.id.day3_title;
            TextView day3Title = ViewBindings.findChildViewById(rootView, id);
            if (day3Title == null) {
                break missingId;
            }

            id = R.id.day3_icon;
            ImageView day3Icon = ViewBindings.findChildViewById(rootView, id);
            if (day3Icon == null) {
                break missingId;
            }

            id = R.id.day3_score;
            TextView day3Score = ViewBindings.findChildViewById(rootView, id);
            if (day3Score == null) {
                break missingId;
            }

            // Day four, lookups 17 to 20; day4_icon at 19 is the case traced above.
            id = R.id.day4_layout;
            LinearLayout day4Layout = ViewBindings.findChildViewById(rootView, id);
            if (day4Layout == null) {
                break missingId;
            }

            id = R.id.day4_title;
            TextView day4Title = ViewBindings.findChildViewById(rootView, id);
            if (day4Title == null) {
                break missingId;
            }

            id = R.id.day4_icon;
            ImageView day4Icon = ViewBindings.findChildViewById(rootView, id);
            if (day4Icon == null) {
                break missingId;
            }

            id = R.id.day4_score;
            TextView day4Score = ViewBindings.findChildViewById(rootView, id);
            if (day4Score == null) {
                break missingId;
            }

            // Day five, lookups 21 to 24.
            id = R.id.day5_layout;
            LinearLayout day5Layout = ViewBindings.findChildViewById(rootView, id);
            if (day5Layout == null) {
                break missingId;
            }

            id = R.id.day5_title;
            TextView day5Title = ViewBindings.findChildViewById(rootView, id);
            if (day5Title == null) {
                break missingId;
            }

            id = R.id.day5_icon;
            ImageView day5Icon = ViewBindings.findChildViewById(rootView, id);
            if (day5Icon == null) {
                break missingId;
            }

            id = R.id.day5_score;
            TextView day5Score = ViewBindings.findChildViewById(rootView, id);
            if (day5Score == null) {
                break missingId;
            }

            // Day six, lookups 25 to 28.
            id = R.id.day6_layout;
            LinearLayout day6Layout = ViewBindings.findChildViewById(rootView, id);
            if (day6Layout == null) {
                break missingId;
            }

            id = R.id.day6_title;
            TextView day6Title = ViewBindings.findChildViewById(rootView, id);
            if (day6Title == null) {
                break missingId;
            }

            id = R.id.day6_icon;
            ImageView day6Icon = ViewBindings.findChildViewById(rootView, id);
            if (day6Icon == null) {
                break missingId;
            }

            id = R.id.day6_score;
            TextView day6Score = ViewBindings.findChildViewById(rootView, id);
            if (day6Score == null) {
                break missingId;
            }

            // Day seven, lookups 29 to 32; its tip view was already found fourth.
            id = R.id.day7_layout;
            LinearLayout day7Layout = ViewBindings.findChildViewById(rootView, id);
            if (day7Layout == null) {
                break missingId;
            }

            id = R.id.day7_title;
            TextView day7Title = ViewBindings.findChildViewById(rootView, id);
            if (day7Title == null) {
                break missingId;
            }

            id = R.id.day7_icon;
            ImageView day7Icon = ViewBindings.findChildViewById(rootView, id);
            if (day7Icon == null) {
                break missingId;
            }

            id = R.id.day7_score;
            TextView day7Score = ViewBindings.findChildViewById(rootView, id);
            if (day7Score == null) {
                break missingId;
            }

            // Lookups 33 and 34; a miss here means all 32 earlier views were present.
            id = R.id.sign1_btn;
            TextView sign1Btn = ViewBindings.findChildViewById(rootView, id);
            if (sign1Btn == null) {
                break missingId;
            }

            id = R.id.sign2_btn;
            TextView sign2Btn = ViewBindings.findChildViewById(rootView, id);
            if (sign2Btn == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast to LinearLayout fails with
            // ClassCastException if the layout root is another class.
            return new DialogUserSignBinding((LinearLayout) rootView, closeBtn, titleTv, subTitleTv, day7TopTips, day1Layout, day1Title, day1Icon, day1Score, day2Layout, day2Title, day2Icon, day2Score, day3Layout, day3Title, day3Icon, day3Score, day4Layout, day4Title, day4Icon, day4Score, day5Layout, day5Title, day5Icon, day5Score, day6Layout, day6Title, day6Icon, day6Score, day7Layout, day7Title, day7Icon, day7Score, sign1Btn, sign2Btn);
        }
        // getResourceName gives the package:type/entry form of the failed id, which the message
        // appends.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

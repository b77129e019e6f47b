/*
 * Holds the views of the reading screen's layout, whose root is a DrawerLayout, and builds itself
 * by inflating that layout or by binding an existing root. bind looks up nineteen children by id
 * in a fixed order, from the page area through the menu and settings controls to the side
 * container. It throws at the first id it cannot find, and only when every one is present does it
 * cast the root and construct the holder.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of activity_reader: the page, its menu and settings, and the side panel's container.
 */
public final class ActivityReaderBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns it typed as DrawerLayout so that
     * callers can use drawer methods without casting.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final FrameLayout readerLayout;

    @NonNull
    public final TextView chapterName;

    @NonNull
    public final TextView pageContent;

    @NonNull
    public final TextView pageProgress;

    @NonNull
    public final LinearLayout menuLayout;

    @NonNull
    public final LinearLayout settingLayout;

    @NonNull
    public final TextView fontMinus;

    @NonNull
    public final TextView fontSize;

    @NonNull
    public final TextView fontPlus;

    @NonNull
    public final LinearLayout themeLayout;

    @NonNull
    public final LinearLayout animationLayout;

    @NonNull
    public final TextView volumeKeys;

    @NonNull
    public final TextView previousChapter;

    @NonNull
    public final TextView nextChapter;

    @NonNull
    public final TextView catalog;

    @NonNull
    public final TextView addBookmark;

    @NonNull
    public final TextView setting;

    @NonNull
    public final TextView task;

    @NonNull
    public final FrameLayout catalogContainer;

    /**
     * Only reachable from bind, after all nineteen lookups have succeeded. The parameter order
     * must match the order in which bind passes the views: most of them are TextViews, so a swap
     * would still compile.
     */
    private ActivityReaderBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout readerLayout, @NonNull TextView chapterName, @NonNull TextView pageContent, @NonNull TextView pageProgress, @NonNull LinearLayout menuLayout, @NonNull LinearLayout settingLayout, @NonNull TextView fontMinus, @NonNull TextView fontSize, @NonNull TextView fontPlus, @NonNull LinearLayout themeLayout, @NonNull LinearLayout animationLayout, @NonNull TextView volumeKeys, @NonNull TextView previousChapter, @NonNull TextView nextChapter, @NonNull TextView catalog, @NonNull TextView addBookmark, @NonNull TextView setting, @NonNull TextView task, @NonNull FrameLayout catalogContainer) {
        this.rootView = rootView;
        this.readerLayout = readerLayout;
        this.chapterName = chapterName;
        this.pageContent = pageContent;
        this.pageProgress = pageProgress;
        this.menuLayout = menuLayout;
        this.settingLayout = settingLayout;
        this.fontMinus = fontMinus;
        this.fontSize = fontSize;
        this.fontPlus = fontPlus;
        this.themeLayout = themeLayout;
        this.animationLayout = animationLayout;
        this.volumeKeys = volumeKeys;
        this.previousChapter = previousChapter;
        this.nextChapter = nextChapter;
        this.catalog = catalog;
        this.addBookmark = addBookmark;
        this.setting = setting;
        this.task = task;
        this.catalogContainer = catalogContainer;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout_ attributes unapplied and the root unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_reader, parent, false);
        // Attaching is done by hand after an unattached inflate, so bind always gets the layout's
        // root. A true flag requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReaderBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Any failed lookup leaves the block through break and skips construction. So the code
        // after the block runs only when id is set to the missing view.
        missingId: {
            // Each id is stored before its search. If reader_layout is missing, the throw reports
            // reader_layout, and none of the later views are searched for.
            id = R.id.reader_layout;
            FrameLayout readerLayout = ViewBindings.findChildViewById(rootView, id);
            if (readerLayout == null) {
                break missingId;
            }

            id = R.id.chapter_name;
            TextView chapterName = ViewBindings.findChildViewById(rootView, id);
            if (chapterName == null) {
                break missingId;
            }

            id = R.id.page_content;
            TextView pageContent = ViewBindings.findChildViewById(rootView, id);
            if (pageContent == null) {
                break missingId;
            }

            id = R.id.page_progress;
            TextView pageProgress = ViewBindings.findChildViewById(rootView, id);
            if (pageProgress == null) {
                break missingId;
            }

            id = R.id.menu_layout;
            // Local types follow the layout. The search returns whatever view has this id, and a
            // view of another class fails with ClassCastException at this assignment.
            LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
            if (menuLayout == null) {
                break missingId;
            }

            id = R.id.setting_layout;
            LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingLayout == null) {
                break missingId;
            }

            id = R.id.font_minus;
            TextView fontMinus = ViewBindings.findChildViewById(rootView, id);
            if (fontMinus == null) {
                break missingId;
            }

            id = R.id.font_size;
            TextView fontSize = ViewBindings.findChildViewById(rootView, id);
            if (fontSize == null) {
                break missingId;
            }

            id = R.id.font_plus;
            TextView fontPlus = ViewBindings.findChildViewById(rootView, id);
            if (fontPlus == null) {
                break missingId;
            }

            id = R.id.theme_layout;
            LinearLayout themeLayout = ViewBindings.findChildViewById(rootView, id);
            if (themeLayout == null) {
                break missingId;
            }

            id = R.id.animation_layout;
            LinearLayout animationLayout = ViewBindings.findChildViewById(rootView, id);
            if (animationLayout == null) {
                break missingId;
            }

            id = R.id.volume_keys;
            TextView volumeKeys = ViewBindings.findChildViewById(rootView, id);
            if (volumeKeys == null) {
                break missingId;
            }

            id = R.id.previous_chapter;
            TextView previousChapter = ViewBindings.findChildViewById(rootView, id);
            if (previousChapter == null) {
                break missingId;
            }

            id = R.id.next_chapter;
            TextView nextChapter = ViewBindings.findChildViewById(rootView, id);
            if (nextChapter == null) {
                break missingId;
            }

            // catalog, task and chapter_name are also ids in the listening layout. Because the
            // search stays under rootView, these views come from this layout.
            id = R.id.catalog;
            TextView catalog = ViewBindings.findChildViewById(rootView, id);
            if (catalog == null) {
                break missingId;
            }

            id = R.id.add_bookmark;
            TextView addBookmark = ViewBindings.findChildViewById(rootView, id);
            if (addBookmark == null) {
                break missingId;
            }

            id = R.id.setting;
            TextView setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
                break missingId;
            }

            id = R.id.task;
            TextView task = ViewBindings.findChildViewById(rootView, id);
            if (task == null) {
                break missingId;
            }

            // Searched last, so a layout missing both this container and an earlier view reports
            // the earlier one.
            id = R.id.catalog_container;
            FrameLayout catalogContainer = ViewBindings.findChildViewById(rootView, id);
            if (catalogContainer == null) {
                break missingId;
            }

            // The root must be a DrawerLayout. Any other root type throws ClassCastException here,
            // after every child has been found.
            return new ActivityReaderBinding((DrawerLayout) rootView, readerLayout, chapterName, pageContent, pageProgress, menuLayout, settingLayout, fontMinus, fontSize, fontPlus, themeLayout, animationLayout, volumeKeys, previousChapter, nextChapter, catalog, addBookmark, setting, task, catalogContainer);
        }
        // For a missing catalog_container, the name has the form package:id/catalog_container,
        // which the message appends after its fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

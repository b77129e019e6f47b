/*
 * Holds the eleven text views of the listening screen's layout under its LinearLayout root, and
 * builds itself by inflating the layout or by binding an existing root. inflate always inflates
 * unattached and hands the root to bind. bind finds each view by id in a fixed order and either
 * constructs the holder or throws, naming the first id that is missing.
 */
package com.talrovan.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrovan.reader.R;

/**
 * Views of activity_listener: the book, the chapter, the playback state and the controls.
 */
public final class ActivityListenerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final TextView chapterName;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView previous;

    @NonNull
    public final TextView play;

    @NonNull
    public final TextView next;

    @NonNull
    public final TextView catalog;

    @NonNull
    public final TextView timing;

    @NonNull
    public final TextView task;

    @NonNull
    public final TextView speed;

    @NonNull
    public final TextView exit;

    private ActivityListenerBinding(@NonNull LinearLayout rootView, @NonNull TextView bookName, @NonNull TextView chapterName, @NonNull TextView statusText, @NonNull TextView previous, @NonNull TextView play, @NonNull TextView next, @NonNull TextView catalog, @NonNull TextView timing, @NonNull TextView task, @NonNull TextView speed, @NonNull TextView exit) {
        this.rootView = rootView;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.statusText = statusText;
        this.previous = previous;
        this.play = play;
        this.next = next;
        this.catalog = catalog;
        this.timing = timing;
        this.task = task;
        this.speed = speed;
        this.exit = exit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityListenerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied, and the root is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListenerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_listener, parent, false);
        // addView is called separately so that bind receives the layout's root even when
        // attaching. A true attachToParent with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityListenerBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // The labeled block stands in for a flag: any lookup that fails breaks out to the code
        // after the block. Reaching the end of the block never happens, because its last statement
        // returns.
        missingId: {
            // Setting id before each search is what lets the exception name the right view. Moving
            // the assignment after the lookup would report the previous id instead.
            id = R.id.book_name;
            TextView bookName = ViewBindings.findChildViewById(rootView, id);
            if (bookName == null) {
                break missingId;
            }

            id = R.id.chapter_name;
            TextView chapterName = ViewBindings.findChildViewById(rootView, id);
            if (chapterName == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.previous;
            TextView previous = ViewBindings.findChildViewById(rootView, id);
            if (previous == null) {
                break missingId;
            }

            id = R.id.play;
            TextView play = ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }

            id = R.id.next;
            TextView next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            // Ids such as catalog, task and chapter_name are also used by the reading layout. The
            // search stays under rootView, so these views come from this layout.
            id = R.id.catalog;
            TextView catalog = ViewBindings.findChildViewById(rootView, id);
            if (catalog == null) {
                break missingId;
            }

            id = R.id.timing;
            TextView timing = ViewBindings.findChildViewById(rootView, id);
            if (timing == null) {
                break missingId;
            }

            id = R.id.task;
            TextView task = ViewBindings.findChildViewById(rootView, id);
            if (task == null) {
                break missingId;
            }

            id = R.id.speed;
            TextView speed = ViewBindings.findChildViewById(rootView, id);
            if (speed == null) {
                break missingId;
            }

            id = R.id.exit;
            TextView exit = ViewBindings.findChildViewById(rootView, id);
            if (exit == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root. Any other root type throws ClassCastException
            // here, after all the children have been found.
            return new ActivityListenerBinding((LinearLayout) rootView, bookName, chapterName, statusText, previous, play, next, catalog, timing, task, speed, exit);
        }
        // For a missing play view, the message ends with a name of the form package:id/play.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

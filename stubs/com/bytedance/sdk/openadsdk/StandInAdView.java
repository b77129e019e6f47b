// Stand-in for the CSJ/GroMore ad SDK's rendered ad view: a plain placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/** Fires onShow when first attached, onClick when clicked, onClose when its skip view is clicked. */
public class StandInAdView extends FrameLayout {
    private final Runnable onShow;
    private boolean shown;

    public StandInAdView(Context context, String label, Runnable onShow, Runnable onClick, Runnable onClose) {
        super(context);
        this.onShow = onShow;
        setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText(label);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setOnClickListener(v -> onClose.run());
        addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> onClick.run());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            onShow.run();
        }
    }

    /** Covers the activity's content with a placeholder that removes itself when its skip view is clicked. */
    public static StandInAdView showOver(Activity activity, String label, Runnable onShow, Runnable onClick, Runnable onClose) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandInAdView[] self = new StandInAdView[1];
        self[0] = new StandInAdView(activity, label, onShow, onClick, () -> {
            content.removeView(self[0]);
            onClose.run();
        });
        content.addView(self[0], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return self[0];
    }

    private static Application watched;
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    /**
     * Follows the app's resumed activity from now on: an SDK that opens its own ad screen from a context
     * shows it over whatever the user sees, which may no longer be that context's activity.
     */
    public static void watchActivities(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == watched) return;
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { resumed = new WeakReference<>(activity); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** The activity the user sees (the last resumed one still open), else the context's own activity. */
    public static Activity visibleActivity(Context context) {
        Activity activity = resumed.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) return activity;
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Runs the action once the view is attached to a window, at once (posted) when it already is. */
    public static void onceAttached(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            view.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}

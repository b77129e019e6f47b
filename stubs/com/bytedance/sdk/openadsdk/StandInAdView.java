// Stand-in for the CSJ/GroMore ad SDK's rendered ad view: a plain placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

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

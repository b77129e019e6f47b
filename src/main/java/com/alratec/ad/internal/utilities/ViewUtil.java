package com.alratec.ad.internal.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alratec.ad.Octopus;

/**
 * Screen sizes, the ad source badge and opening links.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The source badge of an ad, e.g. "广告 · Source", its text scaled with the ad.
     *
     * @param withLabel prefix the "广告" label
     */
    public static View createMediaView(Context context, String mediaSource, float scale, boolean withLabel) {
        TextView view = new TextView(context);
        view.setText(withLabel ? "广告 · " + mediaSource : mediaSource);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 * scale);
        return view;
    }

    /** Opens the URL in a browser from the SDK's context; flags are added to the intent. */
    public static void openUrl(String url, int flags) {
        Context context = Octopus.getContext();
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        context.startActivity(intent);
    }
}

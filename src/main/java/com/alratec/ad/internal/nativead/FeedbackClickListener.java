/*
 * Handles taps on the feedback label that NativeLayoutTask sets up: it opens the prepared feedback
 * URL, then reports the tap as an ad click to the view's listener if one is set.
 */
package com.alratec.ad.internal.nativead;

import android.view.View;

import com.alratec.ad.internal.utilities.ViewUtil;

class FeedbackClickListener implements View.OnClickListener {
    final NativeLayoutTask task;
    final String url;

    FeedbackClickListener(NativeLayoutTask nativeLayoutTask, String feedbackUrl) {
        task = nativeLayoutTask;
        url = feedbackUrl;
    }

    @Override
    public void onClick(View v) {
        ViewUtil.openUrl(url, 0);
        if (task.nativeAdView.adListener != null) {
            task.nativeAdView.adListener.onAdClick();
        }
    }
}

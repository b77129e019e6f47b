/*
 * Grows the ad view's height by the media view's current height; it runs from the media view's
 * post queue rather than inline.
 */
package com.alratec.ad.internal.nativead;

class LayoutHeightAdjuster implements Runnable {
    final NativeLayoutTask task;

    LayoutHeightAdjuster(NativeLayoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.nativeAdView.adView.getLayoutParams().height = task.nativeAdView.adView.getLayoutParams().height + task.nativeAdView.mediaView.getHeight();
    }
}

/*
 * First stage of the image chain that NativeLayoutTask starts. A failed load reaches the listener
 * as a constant message. A loaded bitmap goes to ExposureUtils for processing, along with a
 * callback that keeps the original.
 */
package com.alratec.ad.internal.nativead;

import android.graphics.Bitmap;

import com.alratec.ad.exposure.ExposureUtils;
import com.alratec.ad.internal.utilities.ImageManager;

class ImageLoadCallback implements ImageManager.BitmapLoadedListener {
    final NativeLayoutTask task;

    ImageLoadCallback(NativeLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onBitmapLoadFailed() {
        if (task.nativeAdView.adListener != null) {
            task.nativeAdView.adListener.onError("onBitmapLoadFailed");
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ExposureUtils.applyBitmap(task.nativeAdView.context, bitmap, new ImageReadyCallback(this, bitmap));
    }
}

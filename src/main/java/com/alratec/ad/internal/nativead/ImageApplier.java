/*
 * Final stage of the image chain, run on the UI thread. It puts the processed bitmap behind the ad
 * image and sets the originally loaded bitmap in front, then hides the loading view and reveals
 * the content.
 */
package com.alratec.ad.internal.nativead;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class ImageApplier implements Runnable {
    final ImageReadyCallback ready;
    final Bitmap bitmap;

    ImageApplier(ImageReadyCallback imageReadyCallback, Bitmap bitmap) {
        ready = imageReadyCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // A null processed bitmap skips only the background; the loaded bitmap is still set.
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(ready.loader.task.nativeAdView.context.getResources(), bitmap);
                ready.loader.task.imageView.setBackground(drawable);
            }
            ready.loader.task.imageView.setImageBitmap(ready.bitmap);
            if (ready.loader.task.nativeAdView.loadingView != null) {
                ready.loader.task.nativeAdView.loadingView.setVisibility(View.GONE);
            }
            ready.loader.task.nativeAdView.showContent();
        } catch (Exception e) {
            if (ready.loader.task.nativeAdView.errorReporter != null) {
                ready.loader.task.nativeAdView.errorReporter.reportError(80101);
            }
            if (ready.loader.task.nativeAdView.adListener != null) {
                ready.loader.task.nativeAdView.adListener.onError(e.getMessage());
            }
        }
    }
}

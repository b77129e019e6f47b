package com.alratec.ad.exposure;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Prepares the backdrop of an ad image: a strongly downscaled copy, which blurs when stretched.
 */
public final class ExposureUtils {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap result);
    }

    private ExposureUtils() {
    }

    /** The callback receives null when the bitmap is null. */
    public static void applyBitmap(Context context, Bitmap bitmap, BitmapCallback callback) {
        if (bitmap == null) {
            callback.onBitmapReady(null);
            return;
        }
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        callback.onBitmapReady(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}

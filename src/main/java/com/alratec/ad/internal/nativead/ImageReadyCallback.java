/*
 * Middle stage of the image chain: it carries the originally loaded bitmap beside the processed
 * result and moves the work to the UI thread, where ImageApplier updates the views.
 */
package com.alratec.ad.internal.nativead;

import android.graphics.Bitmap;

import com.alratec.ad.exposure.ExposureUtils;
import com.alratec.ad.utils.ThreadUtils;

class ImageReadyCallback implements ExposureUtils.BitmapCallback {
    final ImageLoadCallback loader;
    final Bitmap bitmap;

    ImageReadyCallback(ImageLoadCallback loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void onBitmapReady(Bitmap result) {
        ThreadUtils.runOnUiThread(new ImageApplier(this, result));
    }
}

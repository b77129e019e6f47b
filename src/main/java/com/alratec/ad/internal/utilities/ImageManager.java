/*
 * Decodes a bitmap from a network URL or a file path on one of two shared worker threads and
 * reports it to the listener. A lazily created singleton owns the pool, and getInstance ignores
 * its context. A null bitmap, from an undecodable file or a failed download, goes to
 * onBitmapLoadFailed instead.
 */
package com.alratec.ad.internal.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps on a background thread from http(s) URLs or local file paths; the listener runs on
 * that thread.
 */
public final class ImageManager {

    public interface BitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }

    private static ImageManager instance;

    /**
     * Two threads limit how many images download or decode at once; further calls wait in the
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private ImageManager() {
    }

    /** The context is not needed; callers may pass null. */
    public static synchronized ImageManager getInstance(Context context) {
        if (instance == null) instance = new ImageManager();
        return instance;
    }

    public void loadBitmap(String url, BitmapLoadedListener listener) {
        executor.execute(() -> {
            Bitmap bitmap = decode(url);
            if (bitmap == null) {
                listener.onBitmapLoadFailed();
            } else {
                listener.onBitmapLoaded(bitmap);
            }
        });
    }

    private static Bitmap decode(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // try-with-resources closes the stream before the finally block disconnects.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

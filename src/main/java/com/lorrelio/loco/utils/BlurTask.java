/*
 * Runs once per blurred request on its own thread. It decodes through the ImageLoader, blurs with
 * StackBlur, stores the result in the loader's cache, and then posts the callback through the
 * loader's mainHandler.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurred cover for displayBlurred: decodes the thumbnail (path) when fromCache is set, else or
 * when that fails the original (url), blurs it, caches it under key + "blur" and hands it to the
 * callback on the main thread with url as the first extra.
 */
class BlurTask extends Thread {

    final ImageLoader loader;
    final boolean fromCache;
    final String path;
    final Context context;
    final int size;
    final String url;
    final String key;
    final ImageLoadCallback callback;
    final ImageView imageView;

    BlurTask(ImageLoader loader, boolean fromCache, String path, Context context, int size,
             String url, String key, ImageLoadCallback callback, ImageView imageView) {
        this.loader = loader;
        this.fromCache = fromCache;
        this.path = path;
        this.context = context;
        this.size = size;
        this.url = url;
        this.key = key;
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (fromCache) {
            bitmap = loader.decodeSampledBitmap(path, context, size);
        }
        if (bitmap == null && url != null) {
            bitmap = loader.decodeSampledBitmap(url, context, size);
        }
        Bitmap blurred = null;
        if (bitmap != null) {
            // Same radius as the album screen's cover blur.
            blurred = StackBlur.blurBitmap(bitmap, 25);
            if (blurred != null) {
                // Only a successful blur is cached, so a failed one leaves no entry under key +
                // "blur".
                loader.putToCache(key + "blur", blurred);
            }
        }
        // The callback runs even when nothing could be decoded, and then gets a null bitmap.
        if (callback != null) {
            // The result is copied into a final local so the anonymous Runnable can capture it.
            final Bitmap result = blurred;
            loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, where the image view may be touched.
                    callback.onBitmapLoaded(imageView, result, url);
                }
            });
        }
    }
}

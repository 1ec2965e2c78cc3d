/*
 * Contract for asynchronous bitmap loads, called on the main thread.
 */
package com.lorrelio.loco.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a bitmap that ImageLoader has loaded for an image view. The extras carry what the
 * request was made with; ImageLoader passes the requested url first.
 */
public interface ImageLoadCallback {
    /**
     * bitmap is null when the load failed.
     */
    void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... extras);
}

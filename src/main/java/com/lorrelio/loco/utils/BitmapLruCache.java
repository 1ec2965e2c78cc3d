/*
 * An LruCache of bitmaps whose capacity is counted in kilobytes: sizeOf charges each entry its
 * pixel memory divided by 1024, e.g. 1080 rows of 2160 bytes cost 2278 KB.
 */
package com.lorrelio.loco.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final ImageLoader loader;

    BitmapLruCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}

/*
 * Memory cache of bitmaps keyed by string, with capacity counted in bytes because each entry's
 * size is its pixel buffer size.
 */
package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final ImageLoader2 loader;

    BitmapLruCache(ImageLoader2 loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    /**
     * Row bytes times height; e.g. a 1000x800 ARGB_8888 bitmap has 4000 row bytes, giving 4000 x
     * 800 = 3,200,000.
     */
    protected int bitmapSize(String key, Bitmap value){
        return value.getRowBytes() * value.getHeight();
    }
}

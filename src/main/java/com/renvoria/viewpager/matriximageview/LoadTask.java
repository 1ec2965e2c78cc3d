package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

class LoadTask implements Runnable {

    final ImageLoader2 loader;
    final DisplayOptions options;
    final ImageView view;
    final String key;

    LoadTask(ImageLoader2 loader, DisplayOptions options, ImageView view, String imageUrl) {
        this.loader = loader;
        this.options = options;
        this.view = view;
        this.key = imageUrl;
    }

    /**
     * With fromNetwork, the key is a URL, kept on disk in a file named by its MD5 hash when
     * cacheOnDisk is set. Without it, the key is decoded directly as a local path.
     */
    @Override
    public void run() {
        Bitmap bitmap = null;
        if (options.fromNetwork) {
            File diskFile = loader.getDiskCacheFile(view.getContext(), loader.hashKey(key));
            if (diskFile.exists()) {
                bitmap = loader.decodeForView(diskFile.getAbsolutePath(), view);
            } else {
                if (options.cacheOnDisk) {

                    boolean success = ImageLoader.downloadToFile(key, diskFile);
                    if (success) {
                        bitmap = loader.decodeForView(diskFile.getAbsolutePath(), view);
                    }
                } else {
                    bitmap = ImageLoader.loadBitmap(key, view);
                }
            }
        } else {
            bitmap = loader.decodeForView(key, view);
        }

        // The memory cache is filled only when cacheInMemory is set. It is keyed by the original
        // key, not the disk file path.
        if (options.cacheInMemory) {
            loader.addToCache(key, bitmap);
        }

        loader.deliverResult(key, view, bitmap, options);
        // Each run holds one dispatcher permit. This release must stay last and be reached on
        // every path, or no further tasks are dispatched.
        loader.semaphore.release();
    }
}

/*
 * Loads one bitmap off the main thread for ImageLoader. A cache hit goes straight to the callback.
 * A miss decodes from the local path first and then from the url, saves a JPEG copy to the
 * thumbnail directory for certain file names, stores the result in the memory cache, and posts it
 * to the callback through the loader's main handler. The delivery runnables read this task's
 * fields later.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrelio.loco.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

class BitmapLoadTask implements Runnable{

    final String path;
    final String url;
    final ImageView imageView;
    final ImageLoadCallback callback;
    final boolean fromCache;
    /**
     * Written on the worker thread in run and read later by DeliverLoadedBitmapRunnable on the
     * main thread; stays null when nothing could be decoded.
     */
    Bitmap bitmap;
    final String cacheKey;
    final Context context;
    final ImageLoader loader;
    final int size;

    BitmapLoadTask(ImageLoader loader, String cacheKey, ImageLoadCallback callback,
                   ImageView imageView, String url, boolean fromCache, String path, Context context, int size) {
        this.loader = loader;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.imageView = imageView;
        this.url = url;
        this.fromCache = fromCache;
        this.path = path;
        this.context = context;
        this.size = size;
    }

    @Override
    public void run() {
        Bitmap bm = null;
        // A hit returns early, so the decode and the cache write below are skipped.
        if (loader.getFromCache(cacheKey) != null) {
            bm = loader.memoryCache.get(cacheKey);
            if (bm != null) {
                if (callback != null) {
                    loader.mainHandler.post(new DeliverBitmapRunnable(this, bm));
                }
                return;
            }
        } else {
            // Any failure, whether in decoding or in writing the copy, is swallowed; bitmap keeps
            // whatever was decoded before it, so a failed copy still delivers the bitmap.
            try {
                String tempName = new File(url).getName();
                // fromCache is true when the caller gave a local path; that path is tried first,
                // and the url only when the path yields no bitmap.
                if (fromCache) {
                    bitmap = loader.decodeSampledBitmap(path, context, size);
                    if (bitmap == null) {
                        bitmap = loader.decodeSampledBitmap(url, context, size);
                        // Only names starting with "v1-" or "v2-", or ending with "_m", get a
                        // copy, saved under the same name in the thumbnail directory as a JPEG at
                        // quality 100.
                        if (bitmap != null && (tempName.startsWith("v1-") || tempName.startsWith("v2-") || tempName.endsWith("_m"))) {
                            File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
                            if (!thumbDir.exists()) {
                                thumbDir.mkdirs();
                            }
                            File thumbFile = new File(thumbDir,tempName);
                            FileOutputStream outputStream = new FileOutputStream(thumbFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                } else {
                    bitmap = loader.decodeSampledBitmap(url, context, size);
                    if (bitmap != null && (tempName.startsWith("v1-") || tempName.startsWith("v2-") || tempName.endsWith("_m"))) {
                        File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
                        if (!thumbDir.exists()) {
                            thumbDir.mkdirs();
                        }
                        File thumbFile = new File(thumbDir, tempName);
                        FileOutputStream outputStream = new FileOutputStream(thumbFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            }catch (Exception e){

            }


        }
        if (bitmap != null) {
            // putToCache keeps any existing entry, so another load of the same key does not
            // replace it.
            loader.putToCache(cacheKey, bitmap);
        }
        if (callback != null) {
            // The callback runs even when bitmap is null, so callers must handle a null result.
            loader.mainHandler.post(new DeliverLoadedBitmapRunnable(this));
        }

    }
}

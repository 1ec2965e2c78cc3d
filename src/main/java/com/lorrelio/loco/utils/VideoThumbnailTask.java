/*
 * ImageLoader task for video thumbnails. It checks the loader's cache, otherwise grabs a MINI_KIND
 * frame and crops it through BitmapCropUtils. The result is cached, then posted through the
 * loader's mainHandler.
 */
package com.lorrelio.loco.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Thumbnail for a video that has none in the thumb folder: a frame of the video, cropped to a
 * centred square of the given size, cached under the video's path and handed to the callback on
 * the main thread with the path as the first extra.
 */
class VideoThumbnailTask implements Runnable {

    final ImageLoader loader;
    final String path;
    final ImageLoadCallback callback;
    final ImageView imageView;
    final int size;

    VideoThumbnailTask(ImageLoader loader, String path, ImageLoadCallback callback, ImageView imageView, int size) {
        this.loader = loader;
        this.path = path;
        this.callback = callback;
        this.imageView = imageView;
        this.size = size;
    }

    @Override
    public void run() {
        // A bitmap cached by an earlier run skips the decode.
        Bitmap bitmap = loader.getFromCache(path);
        if (bitmap == null) {
            // createVideoThumbnail returns null when the file cannot be read as a video.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            bitmap = BitmapCropUtils.centerCropSquare(frame, size);
            // Nothing is cached on failure, so the next request tries again.
            if (bitmap != null) {
                loader.putToCache(path, bitmap);
            }
        }
        // The callback still runs on failure, then with a null bitmap.
        if (callback != null) {
            final Bitmap result = bitmap;
            loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBitmapLoaded(imageView, result, path);
                }
            });
        }
    }
}

/*
 * Runs on the main handler and passes a bitmap found in the memory cache, with the task's view and
 * url, to the callback.
 */
package com.lorrelio.loco.utils;

import android.graphics.Bitmap;

class DeliverBitmapRunnable implements Runnable {

    final BitmapLoadTask task;
    final Bitmap bitmap;

    DeliverBitmapRunnable(BitmapLoadTask task, Bitmap bitmap){
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.callback.onBitmapLoaded(task.imageView, bitmap, task.url);
    }
}

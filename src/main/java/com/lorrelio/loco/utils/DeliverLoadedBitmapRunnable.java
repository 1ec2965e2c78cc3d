/*
 * Passes the task's bitmap field to the callback; the field is read when this runs on the main
 * thread and may be null.
 */
package com.lorrelio.loco.utils;

class DeliverLoadedBitmapRunnable implements Runnable {

    final BitmapLoadTask task;

    DeliverLoadedBitmapRunnable(BitmapLoadTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onBitmapLoaded(task.imageView, task.bitmap, task.url);
    }
}

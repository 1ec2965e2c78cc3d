/*
 * Runnable that saves the given picture bytes through the owning callback's activity, so the save
 * runs on whatever thread starts it.
 */
package com.lorrelio.loco.activity;

class SavePictureTask implements Runnable {

    final PictureTakenCallback callback;
    final byte[] data;

    SavePictureTask(PictureTakenCallback callback, final byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.activity.savePhoto(data);
    }
}

/*
 * Runnable that saves the picture held in the static VideoActivity.frameBuffer by calling
 * savePhoto.
 */
package com.lorrelio.loco.activity;

class PhotoSaveRunnable implements Runnable {

    final VideoActivity activity;

    PhotoSaveRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.savePhoto(VideoActivity.frameBuffer);
    }
}

/*
 * Holds a VideoActivity and, when run on whatever thread executes it, calls that activity's
 * saveVideo.
 */
package com.lorrelio.loco.activity;

class VideoSaveRunnable implements Runnable {

    final VideoActivity activity;

    VideoSaveRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stores the recording that stopped last.
        activity.saveVideo();
    }
}

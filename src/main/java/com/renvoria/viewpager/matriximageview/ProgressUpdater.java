package com.renvoria.viewpager.matriximageview;

import android.os.SystemClock;

class ProgressUpdater implements Runnable {

    final VideoPlayerContainer container;

    ProgressUpdater(VideoPlayerContainer container) {
        this.container = container;
    }

    /**
     * Reschedules itself every 500 ms only while playing. Once playback stops, the chain ends and
     * it must be posted again. playTimeView serves as the token for removing these callbacks.
     */
    @Override
    public void run() {
        if (container.videoPlayerView.isPlaying()) {
            int current = container.getCurrentPosition();
            int seconds = current / 1000;
            container.progressBar.setProgress(seconds);
            container.handler.postAtTime(this, container.playTimeView, SystemClock.uptimeMillis() + 500L);
        }
    }
}

package com.renvoria.viewpager.matriximageview;

import android.os.SystemClock;

class ProgressUpdater implements Runnable {

    final VideoPlayerContainer container;

    ProgressUpdater(VideoPlayerContainer container) {
        this.container = container;
    }

    /**
     * Reschedules itself every 500 ms only while playing. Once playback stops, the chain ends and
     * it must be posted again. timeText serves as the token for removing these callbacks.
     */
    @Override
    public void run() {
        if (container.playerView.isPlaying()) {
            int current = container.getCurrentPosition();
            int seconds = (int) Math.floor(current / 1000);
            container.seekBar.setProgress(seconds);
            container.handler.postAtTime(this, container.timeText, SystemClock.uptimeMillis() + 500L);
        }
    }
}

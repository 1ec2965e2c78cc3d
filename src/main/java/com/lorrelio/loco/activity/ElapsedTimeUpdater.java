/*
 * Recording clock for VideoActivity. While recording is true, each run re-posts itself on
 * timerHandler one second later and advances seconds, minutes and hours, carrying at 60. It then
 * shows the time as three formatted fields joined by colons, and the chain stops once recording
 * turns false.
 */
package com.lorrelio.loco.activity;

class ElapsedTimeUpdater implements Runnable {

    final VideoActivity activity;

    ElapsedTimeUpdater(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recording) {
            activity.timerHandler.postDelayed(this, 1000);
            activity.seconds++;
            if (activity.seconds >= 60) {
                activity.minutes++;
                activity.seconds = activity.seconds % 60;
            }
            if (activity.minutes >= 60) {
                activity.hours++;
                activity.minutes = activity.minutes % 60;
            }
            activity.timerText.setText(activity.formatTimeUnit(activity.hours) + ":" + activity.formatTimeUnit(activity.minutes) + ":" + activity.formatTimeUnit(activity.seconds));
        }
    }
}

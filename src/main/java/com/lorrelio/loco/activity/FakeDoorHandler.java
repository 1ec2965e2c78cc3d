/*
 * Runs FakeDoorActivity's timer work on the handler's thread. What 1 calls tick. What 2, when a
 * timer exists, cancels the countdown task and the timer and requests garbage collection. Messages
 * are dropped once the activity is collected.
 */
package com.lorrelio.loco.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class FakeDoorHandler extends Handler {

    WeakReference<FakeDoorActivity> activityRef;

    public FakeDoorHandler(FakeDoorActivity activity) {
        activityRef = new WeakReference<FakeDoorActivity>(
                activity);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        FakeDoorActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1:
                    activity.tick();
                    break;
                case 2:
                    if (activity.timer != null) {
                        activity.countdownTask.cancel();
                        activity.timer.cancel();
                        System.gc();
                    }
                    break;
            }
        }
    }
}

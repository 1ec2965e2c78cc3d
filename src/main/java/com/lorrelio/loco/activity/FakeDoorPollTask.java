/*
 * Timer task that posts what 1 so tick runs on the handler's thread. It then blocks this timer's
 * thread in one-second sleeps while paused is true, which delays the timer's later runs.
 */
package com.lorrelio.loco.activity;

import android.os.Message;

import java.util.TimerTask;

class FakeDoorPollTask extends TimerTask {

    final FakeDoorActivity activity;

    FakeDoorPollTask(FakeDoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 1;
        activity.handler.sendMessage(message);
        while(activity.paused) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

package com.lorrelio.loco.dialog;

import android.os.Message;

/**
 * Background loop that posts a tick (code 0) about once a second while owner.running is true.
 */
class ProgressTickRunnable implements Runnable {
    final ImportProgressPopupWindow owner;

    ProgressTickRunnable(ImportProgressPopupWindow owner) {
        this.owner=owner;
    }

    public void run() {
        while (owner.running) {
            Message msgTick = Message.obtain();
            msgTick.what = 0;
            owner.handler.sendMessage(msgTick);

            try {
                // An interrupt is only logged and the loop continues; only running turning false
                // stops it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}

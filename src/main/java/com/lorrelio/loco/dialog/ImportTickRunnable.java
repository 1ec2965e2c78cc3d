package com.lorrelio.loco.dialog;

import android.os.Message;

/**
 * Background loop posting a tick (code 0) about once a second while owner.running is true.
 */
class ImportTickRunnable implements Runnable {
    final ImportAnimationPopupWindow owner;

    ImportTickRunnable(ImportAnimationPopupWindow owner) {
        this.owner = owner;
    }

    public void run() {
        while (owner.running) {
            Message msgTick = Message.obtain();
            msgTick.what = 0;
            owner.handler.sendMessage(msgTick);

            try {
                // An interrupt is only logged; the loop ends only when running is false.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

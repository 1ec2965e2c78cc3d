package com.lorrelio.loco.dialog;

import android.os.Message;

/**
 * Posts the count-up message (code 1) once; the handler starts the animator on the main looper.
 */
class FinishRunnable implements Runnable {
    final ImportProgressPopupWindow owner;

    FinishRunnable(ImportProgressPopupWindow owner) {
        this.owner=owner;
    }

    public void run() {
        Message msgFinish = Message.obtain();
        msgFinish.what = 1;
        owner.handler.sendMessage(msgFinish);
    }
}

package com.lorrelio.loco.dialog;

import android.os.Message;

/**
 * Posts the count-up message (code 1) once, so the counter starts right after the activity is
 * created.
 */
class ImportDoneRunnable implements Runnable {
    final ImportAnimationPopupWindow owner;

    ImportDoneRunnable(ImportAnimationPopupWindow owner) {
        this.owner = owner;
    }

    public void run() {
        Message msgFinish = Message.obtain();
        msgFinish.what = 1;
        owner.handler.sendMessage(msgFinish);
    }
}

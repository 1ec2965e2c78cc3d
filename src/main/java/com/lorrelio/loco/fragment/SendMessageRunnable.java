/*
 * Sends one message with what 3 to the fragment's handler; the Select button runs it on a new
 * thread.
 */
package com.lorrelio.loco.fragment;

import android.os.Message;

class SendMessageRunnable implements Runnable {
    final UnprotectFragment fragment;

    SendMessageRunnable(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
    }

    @Override
    public void run() {
        Message importMessage = Message.obtain();
        importMessage.what = 3;
        fragment.handler.sendMessage(importMessage);
    }
}

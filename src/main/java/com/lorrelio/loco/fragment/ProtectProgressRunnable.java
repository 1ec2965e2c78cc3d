/*
 * Sends message 1 to the fragment's handler once, then message 2 about every second while
 * AppConfig.dialogShown stays true, skipping ticks while the fragment is detached.
 * ProtectMediaRunnable ends the loop by clearing dialogShown.
 */
package com.lorrelio.loco.fragment;

import android.os.Message;

import com.lorrelio.loco.config.AppConfig;

class ProtectProgressRunnable implements Runnable {
    final UnprotectFragment fragment;

    ProtectProgressRunnable(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 1;
        fragment.handler.sendMessage(message);
        while (AppConfig.dialogShown) {
            if (fragment.getActivity() != null) {
                Message tick = Message.obtain();
                tick.what = 2;
                fragment.handler.sendMessage(tick);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

package com.lorrelio.loco.activity;

import android.os.Message;

import com.lorrelio.loco.config.AppConfig;

/**
 * Polls every 200 ms until importingFolder is empty, then sends message 1 to the activity handler.
 * This blocks, so it must not run on the main thread.
 */
class PasswordWaitRunnable implements Runnable {
    final AlbumActivity album;

    PasswordWaitRunnable(AlbumActivity album) {
        this.album = album;
    }

    @Override
    public void run() {
        // Wait until the pending password has been cleared
        while (true) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // equals is called on the static field, so importingFolder must never be set to null.
            if (AppConfig.importingFolder.equals("")) {
                break;
            }
        }
        Message message = Message.obtain();
        message.what = 1;
        album.messageHandler.sendMessage(message);
    }
}

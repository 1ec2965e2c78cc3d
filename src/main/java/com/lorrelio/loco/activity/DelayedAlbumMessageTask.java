/*
 * Blocks its thread for 200 ms, then sends message 2 to AlbumActivity's messageHandler through the
 * host listener's activity field. If the sleep is interrupted, no message is sent.
 */
package com.lorrelio.loco.activity;

import android.os.Message;

class DelayedAlbumMessageTask implements Runnable {

    final AlbumNewFolderDismissListener host;

    DelayedAlbumMessageTask(AlbumNewFolderDismissListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            Message message = Message.obtain();
            message.what = 2;
            host.activity.messageHandler.sendMessage(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

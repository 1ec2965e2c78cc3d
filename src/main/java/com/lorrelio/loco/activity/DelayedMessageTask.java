/*
 * Blocks its thread for 200 ms, then sends message 2 to the messageHandler reached through the
 * host listener's albumActivity field. If the sleep is interrupted, no message is sent.
 */
package com.lorrelio.loco.activity;

import android.os.Message;

class DelayedMessageTask implements Runnable {

    final AlbumFolderMenuDismissListener host;

    DelayedMessageTask(AlbumFolderMenuDismissListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
            Message message = Message.obtain();
            message.what = 2;
            host.albumActivity.messageHandler.sendMessage(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

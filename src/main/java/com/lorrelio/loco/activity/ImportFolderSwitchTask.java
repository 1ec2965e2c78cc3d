/*
 * Runnable for a worker thread. It sleeps 300 ms and then sends message 3 through the activity's
 * handler, which moves the work back to that handler's thread.
 */
package com.lorrelio.loco.activity;

import android.os.Message;

/**
 * Runs after a folder is picked in the import filter: once the grid has had time to lay out the
 * new items, it posts message 3 so ImportScreenHandler scrolls the grid to the newest item at the
 * end.
 */
class ImportFolderSwitchTask implements Runnable {
    final ImportActivity importActivity;

    ImportFolderSwitchTask(final ImportActivity importActivity) {
        this.importActivity = importActivity;
    }

    @Override
    public void run() {
        // Message 2 has just rebound the grid; the layout pass that follows it must run before
        // the scroll, or the grid scrolls over the old item count.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // If the thread is interrupted, the sleep ends early and the message is still sent.
            e.printStackTrace();
        }
        Message message = Message.obtain();
        message.what = 3;
        importActivity.handler.sendMessage(message);
    }
}

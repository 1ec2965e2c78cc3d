/*
 * Wraps one captured picture so that PassCodeActivity.savePhoto runs on whichever thread executes
 * the task, with the bytes passed as given.
 */
package com.lorrelio.loco.activity;

class PassCodeSaveTask implements Runnable {
    final PassCodeActivity passCodeActivity;
    final byte[] data;

    PassCodeSaveTask(final PassCodeActivity passCodeActivity,
                     final byte[] data) {
        this.passCodeActivity = passCodeActivity;
        this.data = data;
    }

    @Override
    public void run() {
        passCodeActivity.savePhoto(data);

    }
}

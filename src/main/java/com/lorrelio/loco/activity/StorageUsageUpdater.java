/*
 * Runs from the activity's handler after StorageUsageTask: it closes the progress dialog and shows
 * the round progress bar filled to usedMegabytes.
 */
package com.lorrelio.loco.activity;

import android.view.View;

class StorageUsageUpdater implements Runnable {

    final StorageUsageTask task;

    StorageUsageUpdater(final StorageUsageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        task.activity.roundProgressBar.setVisibility(View.VISIBLE);
        task.activity.roundProgressBar.setProgress(task.activity.usedMegabytes);
    }
}

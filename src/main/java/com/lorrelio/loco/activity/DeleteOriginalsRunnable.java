/*
 * Background job for a confirmed delete. It reaches the activity through the
 * DeleteConfirmClickListener it was given, and passes the shared AppConfig.intruderEntries list to
 * PhotoUtils.deleteMediaFiles.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.PhotoUtils;

class DeleteOriginalsRunnable implements Runnable {

    final DeleteConfirmClickListener clickListener;

    DeleteOriginalsRunnable(DeleteConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Deletes every file listed in the shared intruderEntries list, using the activity from
        // the confirming listener.
        PhotoUtils.deleteMediaFiles(clickListener.activity, AppConfig.intruderEntries);
    }

}

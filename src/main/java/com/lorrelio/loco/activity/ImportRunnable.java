/*
 * Body of the import confirm thread: passes the listener's activity and the shared
 * AppConfig.intruderEntries to PhotoUtils.deleteMediaFiles.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.PhotoUtils;

class ImportRunnable implements Runnable {

    final ImportConfirmClickListener parent;

    ImportRunnable(ImportConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        PhotoUtils.deleteMediaFiles(parent.activity, AppConfig.intruderEntries);
    }
}

/*
 * Fetches the user's cloud storage usage in bytes, stores it as whole megabytes in the activity's
 * usedMegabytes, and posts StorageUsageUpdater to the activity's handler to update the screen.
 */
package com.lorrelio.loco.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.lorrelio.loco.utils.CloudSyncManager;

class StorageUsageTask implements Runnable {

    final UserSpaceActivity activity;
    final ProgressDialog dialog;

    StorageUsageTask(UserSpaceActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        long userCloudStorageUsage = CloudSyncManager.getInstance().initialize(activity).getCloudStorageUsage(true);
        Log.e("UserSpaceActivity", "userCloudStorageUsage = " + userCloudStorageUsage);
        // Integer division truncates: for example, 5,767,168 bytes gives 5632 KB and then 5 MB.
        activity.usedMegabytes = (int) (userCloudStorageUsage / 1024 / 1024);
        activity.handler.post(new StorageUsageUpdater(this));
    }
}

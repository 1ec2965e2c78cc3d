/*
 * Runnable posted by startSync when no network is connected; it shows the short sync_faild toast
 * using the manager's stored context.
 */
package com.lorrelio.loco.utils;

import android.widget.Toast;

import com.lorrelio.loco.R;

class SyncFailedToast implements Runnable {

    final CloudSyncManager owner;

    SyncFailedToast(CloudSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.sync_faild), Toast.LENGTH_SHORT).show();
    }
}

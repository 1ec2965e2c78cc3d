/*
 * Dialog posted by startSync on the main looper when the cloud setting is off. It asks to enable
 * the private cloud; Yes stores the setting, and Later does nothing.
 */
package com.lorrelio.loco.utils;

import android.app.AlertDialog;

class EnableSyncPrompt implements Runnable {

    final CloudSyncManager owner;

    EnableSyncPrompt(CloudSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Shown on the activity from the latest startSync call. That run has already stopped, so
        // syncing needs a new call.
        new AlertDialog.Builder(this.owner.albumActivity)
                .setTitle("Enable Private Cloud")
                .setMessage("Private Cloud is currently disabled. Enable Private Cloud and start syncing now?")
                .setPositiveButton(android.R.string.yes, new EnableSyncClickListener(this))
                .setNegativeButton("Later", new LaterClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}

/*
 * Dialog posted by startSync when Wi-Fi is not connected and the Wi-Fi-only setting is on. Yes
 * turns that setting off; No leaves it as it is.
 */
package com.lorrelio.loco.utils;

import android.app.AlertDialog;

class WifiOnlyPrompt implements Runnable {
    final CloudSyncManager owner;

    WifiOnlyPrompt(CloudSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Built on the activity from the latest startSync. That run has already stopped, so
        // syncing over cellular needs another startSync call.
        new AlertDialog.Builder(owner.albumActivity)
                .setTitle("Not Connected to Wifi")
                .setMessage("Private Cloud set to Wifi Only, enable syncing using Cellular Data? You may be charged by your service provider")
                .setPositiveButton(android.R.string.yes, new WifiOnlyDisableClickListener(this))
                .setNegativeButton(android.R.string.no, new CellularDeclineClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}

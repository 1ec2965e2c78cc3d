/*
 * Handles the No button of the Wi-Fi-only prompt and does nothing, so Wi-Fi stays required and the
 * next startSync without Wi-Fi asks again.
 */
package com.lorrelio.loco.utils;

import android.content.DialogInterface;

class CellularDeclineClickListener implements DialogInterface.OnClickListener {
    final WifiOnlyPrompt owner;
    CellularDeclineClickListener(WifiOnlyPrompt owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

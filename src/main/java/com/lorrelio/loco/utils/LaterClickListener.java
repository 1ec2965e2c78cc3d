/*
 * Handles the Later button of the enable prompt and does nothing, so the cloud setting stays off
 * and the next startSync asks again.
 */
package com.lorrelio.loco.utils;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
    final EnableSyncPrompt owner;
    LaterClickListener(EnableSyncPrompt owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

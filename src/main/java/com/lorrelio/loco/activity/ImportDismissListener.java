/*
 * Registered by ImportHandler as the import dialog's dismiss listener; its onDismiss takes no
 * action.
 */
package com.lorrelio.loco.activity;

import android.content.DialogInterface;

class ImportDismissListener implements DialogInterface.OnDismissListener {

    final ImportHandler handler;

    ImportDismissListener(ImportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}

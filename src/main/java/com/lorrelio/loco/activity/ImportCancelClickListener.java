/*
 * Cancel button of the import dialog. It closes the dialog and empties the shared
 * AppConfig.intruderEntries, leaving nothing for an ImportRunnable started afterwards to delete.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.DeleteDialog;

class ImportCancelClickListener implements View.OnClickListener {

    final ImportHandler handler;
    final DeleteDialog dialog;

    ImportCancelClickListener(ImportHandler handler, DeleteDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppConfig.intruderEntries.clear();
    }
}

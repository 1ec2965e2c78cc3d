/*
 * Close button of the import dialog: it dismisses the dialog and empties the shared
 * AppConfig.intruderEntries, whose size sets the browser's import progress maximum.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.DeleteDialog;

class ClearSelectionClickListener implements View.OnClickListener {

    final BrowserHandler handler;
    final DeleteDialog dialog;

    ClearSelectionClickListener(BrowserHandler handler,
                                DeleteDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppConfig.intruderEntries.clear();
    }

}

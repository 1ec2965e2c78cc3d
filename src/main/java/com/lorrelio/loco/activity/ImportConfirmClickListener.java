/*
 * Confirm button of the import dialog. It starts ImportRunnable on a new thread, which reads this
 * listener's activity, and then dismisses the dialog without waiting for the thread.
 */
package com.lorrelio.loco.activity;

import android.app.Activity;
import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class ImportConfirmClickListener implements View.OnClickListener {

    final ImportHandler handler;
    final Activity activity;
    final DeleteDialog dialog;

    ImportConfirmClickListener(ImportHandler handler, Activity activity, DeleteDialog dialog) {
        this.handler = handler;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new Thread(new ImportRunnable(this)).start();
        dialog.dismiss();
    }
}

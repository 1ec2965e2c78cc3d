/*
 * Confirm button of the import dialog: it starts DeleteOriginalsRunnable on a new thread and
 * passes this listener, whose fields carry the handler, activity and dialog. It then dismisses the
 * dialog without waiting.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class DeleteConfirmClickListener implements View.OnClickListener {

    final BrowserHandler handler;
    final BrowserActivity activity;
    final DeleteDialog dialog;

    DeleteConfirmClickListener(BrowserHandler handler, BrowserActivity activity,
                               DeleteDialog dialog) {
        this.handler = handler;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new Thread(new DeleteOriginalsRunnable(
                this
        )).start();
        dialog.dismiss();
    }

}

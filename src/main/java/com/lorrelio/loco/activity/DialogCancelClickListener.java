/*
 * Cancel button for a DeleteDialog: it only dismisses the dialog and leaves the browser's
 * selection and state as they were.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class DialogCancelClickListener implements View.OnClickListener {

    final BrowserActivity activity;
    final DeleteDialog dialog;

    DialogCancelClickListener(BrowserActivity activity,
                              DeleteDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}

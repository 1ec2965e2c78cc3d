/*
 * Cancel button of the delete dialog: a click only dismisses the dialog, so nothing is deleted.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class DeleteCancelListener implements View.OnClickListener {
    final SingleBrowserActivity singleBrowserActivity;
    final DeleteDialog dialog;

    DeleteCancelListener(final SingleBrowserActivity singleBrowserActivity,
                         final DeleteDialog dialog) {
        this.singleBrowserActivity = singleBrowserActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Confirm button of the delete dialog: a click calls the activity's delete with true and then
 * closes the dialog.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class DeleteConfirmListener implements View.OnClickListener {
    final SingleBrowserActivity singleBrowserActivity;
    final DeleteDialog dialog;

    DeleteConfirmListener(final SingleBrowserActivity singleBrowserActivity,
                          final DeleteDialog dialog) {
        this.singleBrowserActivity = singleBrowserActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This runs before dismiss, so the dialog stays up until delete(true) returns;
        // SingleBrowserHandler calls the same method with false.
        singleBrowserActivity.delete(true);
        dialog.dismiss();
    }
}

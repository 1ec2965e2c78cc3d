/*
 * Confirm button of the delete dialog: it calls the activity's deleteAlbum() first and then
 * dismisses the dialog, so the deletion runs while the dialog is still shown.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class ConfirmClickListener implements View.OnClickListener {

    final AlbumActivity activity;
    final DeleteDialog dialog;

    ConfirmClickListener(AlbumActivity activity, final DeleteDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.deleteAlbum();
        dialog.dismiss();
    }
}

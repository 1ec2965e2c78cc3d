/*
 * Cancel button of the album delete dialog: it closes the dialog without deleting anything,
 * leaving the activity and its album list as they were.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class CancelClickListener implements View.OnClickListener {

    final AlbumActivity activity;
    final DeleteDialog dialog;

    CancelClickListener(AlbumActivity activity, final DeleteDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

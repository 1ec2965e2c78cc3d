/*
 * Click listener that only dismisses the DeleteDialog passed to it, leaving the browser's
 * selection and files untouched.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.DeleteDialog;

class BrowserDismissListener implements View.OnClickListener {

    final BrowserActivity activity;
    final DeleteDialog dialog;

    BrowserDismissListener(BrowserActivity activity, DeleteDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

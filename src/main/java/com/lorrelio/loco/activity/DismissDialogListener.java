package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.AdDialog;

/**
 * Click handler that only closes the given dialog; the owner is stored but not used here.
 */
class DismissDialogListener implements View.OnClickListener {

    final LoginDialogClickListener owner;
    final AdDialog dialog;

    DismissDialogListener(LoginDialogClickListener owner, AdDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

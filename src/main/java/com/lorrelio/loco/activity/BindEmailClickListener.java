/*
 * Closes the login dialog first and then opens BindEmailActivity, using the album activity held by
 * the owning LoginDialogClickListener as the context for the launch.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.dialog.AdDialog;
import com.lorrelio.loco.utils.ActivityLauncher;

class BindEmailClickListener implements View.OnClickListener {

    final LoginDialogClickListener owner;
    final AdDialog dialog;

    BindEmailClickListener(LoginDialogClickListener owner, AdDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ActivityLauncher.startActivity(owner.album, BindEmailActivity.class);
    }
}

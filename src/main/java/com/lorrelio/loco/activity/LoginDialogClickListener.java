/*
 * On click, builds the dialog_login dialog and wires its close and login buttons to their
 * listeners before showing it. It then stores the click time in the album preferences and hides
 * redTitleLayout.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.AdDialog;
import com.lorrelio.loco.utils.PrefsUtils;

class LoginDialogClickListener implements View.OnClickListener{
    final AlbumActivity album;

    LoginDialogClickListener(AlbumActivity albumActivity){
        album = albumActivity;
    }

    @Override
    public void onClick(View v) {
        // Clears the global protectEnabled flag before the dialog appears, as the passcode pad's
        // "clear" key also does.
        AppConfig.protectEnabled = false;
        final AdDialog dialog = AdDialog.create(album, R.layout.dialog_login);
        dialog.initViews();
        dialog.getCloseButton().setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.getLoginButton().setOnClickListener(new BindEmailClickListener(this, dialog));
        dialog.show();

        // apply() saves the timestamp asynchronously, in milliseconds since the epoch.
        PrefsUtils.getAlbumPrefs(album).edit().putLong("click_time", System.currentTimeMillis()).apply();
        album.redTitleLayout.setVisibility(View.GONE);

    }
}

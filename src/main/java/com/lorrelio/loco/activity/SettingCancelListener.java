/*
 * Cancel button of the settings recover dialog; a click just dismisses the activity's
 * recoverDialog, which must already be set.
 */
package com.lorrelio.loco.activity;

import android.view.View;

class SettingCancelListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingCancelListener(final SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.recoverDialog.dismiss();
    }
}

/*
 * Yes handler of the enable prompt: it stores setting_setting true in the "setting" preferences,
 * which startSync reads on its next call.
 */
package com.lorrelio.loco.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class EnableSyncClickListener implements DialogInterface.OnClickListener {

    final EnableSyncPrompt owner;

    EnableSyncClickListener(EnableSyncPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences settingPrefs = PrefsUtils.getPrefs(this.owner.owner.context, "setting");
        // apply writes in the background, and no sync is started from here.
        settingPrefs.edit().putBoolean("setting_setting", true).apply();
    }
}

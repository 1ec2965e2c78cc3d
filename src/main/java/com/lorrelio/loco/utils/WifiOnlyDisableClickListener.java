/*
 * Yes handler of the Wi-Fi-only prompt: it stores "wifi" false in the "basic_message" preferences,
 * so the next startSync no longer requires Wi-Fi.
 */
package com.lorrelio.loco.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class WifiOnlyDisableClickListener implements DialogInterface.OnClickListener {
    final WifiOnlyPrompt owner;

    WifiOnlyDisableClickListener(WifiOnlyPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences basicPrefs = PrefsUtils.getPrefs(this.owner.owner.context, "basic_message");
        final SharedPreferences.Editor ed = basicPrefs.edit();
        ed.putBoolean("wifi", false);
        // apply saves in the background, and no sync is started from here.
        ed.apply();
    }
}

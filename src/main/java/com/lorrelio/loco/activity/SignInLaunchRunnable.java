/*
 * Passed as the callback to loadUserInfoAndImage after a successful sign-in. It stores isSignedIn
 * and the provider's user id in the email prefs, which DeleteRunnable and ExportRunnable read, and
 * sets cloud_paid in the paid prefs. It then calls CacheMigrationUtils.updateEncryption, opens
 * AlbumActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes BindEmailActivity.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.util.Log;

import com.amazonaws.mobile.user.IdentityProvider;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.CacheMigrationUtils;
import com.lorrelio.loco.utils.PrefsUtils;

class SignInLaunchRunnable implements Runnable {

    final SignInResultsHandler parent;
    final IdentityProvider provider;

    SignInLaunchRunnable(SignInResultsHandler parent, IdentityProvider provider) {
        this.parent = parent;
        this.provider = provider;
    }

    @Override
    public void run() {
        Log.d(parent.activity.tag, "Launching AlbumActivity...");
        AppConfig.protectEnabled = false;
        // Save preference
        PrefsUtils.getPrefs(parent.activity, "email").edit().putBoolean("isSignedIn", true).putString("email", provider.getUserId()).apply();
        PrefsUtils.getPrefs(parent.activity, "paid").edit().putBoolean("cloud_paid", true).apply();
        // apply updates the in-memory prefs at once, so anything read from them from this point on
        // already sees the new email and flags.
        CacheMigrationUtils.updateEncryption(parent.activity);
        // Launch AlbumActivity
        parent.activity.startActivity(new Intent(parent.activity, AlbumActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        parent.activity.finish();
    }
}

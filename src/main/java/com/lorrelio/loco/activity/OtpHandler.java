/*
 * Main-thread side of the one-time-code sign-in. Message 1 follows a verify reply: on status OK it
 * logs analytics, saves the signed-in and paid flags, updates encryption and calls signIn, and on
 * the wrong-code status it shows a toast. Message 2 opens the album and finishes this screen.
 * Message 3 closes the loading dialog with a timeout toast. The activity is held weakly, so
 * messages that arrive after it has been collected are dropped.
 */
package com.lorrelio.loco.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AdjustEventTracker;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.CacheMigrationUtils;
import com.lorrelio.loco.utils.PrefsUtils;

import java.lang.ref.WeakReference;

class OtpHandler extends Handler {
    WeakReference<OTPActivity> activityRef;

    public OtpHandler(final OTPActivity otpActivity) {
        activityRef = new WeakReference<>(otpActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        final OTPActivity otpActivity = activityRef.get();

        if (otpActivity != null) {
            switch (msg.what) {
                case 1:

                    otpActivity.loadingDialog.dismiss();

                    if ("OK".equals(otpActivity.verifyStatus)) {
                        AnalyticsEvents events = new AnalyticsEvents();
                        // Success analytics are skipped while AppConfig.screenLocked is set, but
                        // the sync-login tracking below runs either way.
                        if (!AppConfig.screenLocked) {
                            events.logEvent(events.loginVerifyCodeVerifySuccess);
                        }
                        AdjustEventTracker tracker = new AdjustEventTracker(otpActivity);
                        tracker.trackEvent(tracker.syncLogin);
                        // The same sync-login event goes to both the tracker and the analytics
                        // logger.
                        events.logEvent(tracker.syncLogin);
                        // Sign-in flag, email and cloud_paid are saved before encryption is
                        // updated and signIn runs.
                        SharedPreferences sp = PrefsUtils.getPrefs(otpActivity, "email");
                        // apply() updates the in-memory preferences at once and writes to disk
                        // later, so signIn and later reads already see the new values.
                        sp.edit().putBoolean("isSignedIn", true).putString("email", otpActivity.account).apply();

                        sp = PrefsUtils.getPrefs(otpActivity, "paid");
                        sp.edit().putBoolean("cloud_paid", true).apply();
                        CacheMigrationUtils.updateEncryption(otpActivity);


                        otpActivity.signIn();
                    } else if ("The otp was not correct!".equals(otpActivity
                            .verifyStatus)) {
                        otpActivity.showToast(otpActivity
                                .getString(R.string.incorrect));

                        if (!AppConfig.screenLocked) {
                            AnalyticsEvents events = new AnalyticsEvents();
                            events.logEvent(events.loginVerifyCodeVerifyFailed);
                        }
                    }
                    // Any other status, null included, ends here with only the loading dialog
                    // closed.
                    break;
                case 2:

                    // Posted by OtpLoginTask after it tries to fetch credentials, even when that
                    // fetch failed.
                    ActivityLauncher.startActivity(otpActivity, AlbumActivity.class);
                    otpActivity.finish();
                    break;

                case 3:
                    // Dismissing a dialog whose window is no longer attached throws
                    // IllegalArgumentException; it is printed and ignored, and the toast is then
                    // skipped.
                    try {
                        otpActivity.loadingDialog.dismiss();
                        otpActivity.showToast("Timeout,retry please.");
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}

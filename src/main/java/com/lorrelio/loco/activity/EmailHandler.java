/*
 * Receives the email login result and updates EmailActivity: what 0 reports a failure and what 1
 * completes the login. A weak reference lets the activity be collected while messages are queued,
 * after which messages are ignored.
 */
package com.lorrelio.loco.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;

import java.lang.ref.WeakReference;

class EmailHandler extends Handler {

    WeakReference<EmailActivity> activityRef;

    public EmailHandler(Activity target) {
        activityRef = new WeakReference<>(
                (EmailActivity) target);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        EmailActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                // Failure report, sent when the login call throws or returns a status other than
                // OK.
                case 0:
                    // an already shown error only gets hidden, without the toast
                    if(activity.errorLayout.getVisibility() == View.VISIBLE) {
                        // The error layout is hidden a second later, without holding up the main
                        // thread that this handler runs on.
                        final View errorLayout = activity.errorLayout;
                        errorLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.GONE);
                            }
                        }, 1000);
                        break;
                    }

                    activity.showToast(activity.getResources().getString(R.string.time_out_retry));
                    break;
                // Success: closes the progress dialog and turns AppConfig.protectEnabled off. It
                // then opens a VIEW intent whose URI carries the entered email as the user
                // parameter and plays the zoom-in transition.
                case 1:
                    activity.progressDialog.dismiss();
                    AppConfig.protectEnabled = false;
                    Log.e("OK", "OK");
                    activity.startActivity(new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("loco://?verification=GoGoGo&user="+activity.email)));
                    activity.overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
                    break;
            }
        }
    }
}

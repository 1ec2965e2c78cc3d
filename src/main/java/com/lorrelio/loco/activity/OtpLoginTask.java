package com.lorrelio.loco.activity;

import android.os.Message;

import com.amazonaws.mobile.user.signin.LoginManager;

/**
 * Background sign-in: sets up LoginManager for the linked account, fetches and refreshes
 * credentials, then posts 2 to open the album, also when the fetch fails.
 */
class OtpLoginTask implements Runnable {
    final OTPActivity otpActivity;

    OtpLoginTask(final OTPActivity otpActivity) {
        this.otpActivity = otpActivity;
    }

    @Override
    public void run() {
        LoginManager.init(otpActivity.getApplicationContext(),
                otpActivity.account, true);
        // A failed fetch is only logged: the account is signed in, and the next start fetches
        // its credentials again.
        try {
            LoginManager.getCredentialsProvider().getCredentials();
            LoginManager.getCredentialsProvider().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message message = Message.obtain();
        message.what = 2;
        otpActivity.handler.sendMessage(message);
    }
}

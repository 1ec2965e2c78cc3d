/*
 * Signs in on its own thread. It logs a hash built from the email by the same formula
 * EmailHashUtils uses, then initialises LoginManager for that email and fetches credentials. Any
 * exception from the fetch is logged rather than thrown.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.user.signin.LoginManager;

final class CredentialsLoginTask implements Runnable {

    final String email;
    final Context context;

    CredentialsLoginTask(String email, Context context) {
        this.email = email;
        this.context = context;
    }

    @Override
    public void run() {
        Log.e("login", "init");
        Log.e("login", "md5 = " + HashUtils.md5(email + Math.PI + 11600));
        LoginManager.init(context, email, false);
        try {
            LoginManager.getCredentialsProvider().getCredentials();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }
}

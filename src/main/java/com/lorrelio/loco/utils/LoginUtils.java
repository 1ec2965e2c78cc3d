/*
 * Reads the email saved in the "email" preferences and, if one is present, runs
 * CredentialsLoginTask on a new thread so the caller does not block. isSignedIn reads a flag from
 * the same preferences and defaults to false.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.util.Log;

public class LoginUtils {
    public static void login(Context context) {
        Log.e("login", "isin");

        String email = PrefsUtils.getPrefs(context, "email").getString("email", null);
        if (email == null || email.equals("")) {
            Log.e("login", "email is null");
            return;
        }

        new Thread(new CredentialsLoginTask(email, context)).start();
    }

    public static boolean isSignedIn(Context context) {
        return PrefsUtils.getPrefs(context, "email").getBoolean("isSignedIn", false);
    }
}

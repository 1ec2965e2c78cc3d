/*
 * Shows the saved email in a text view, either in full or with everything before the "@" replaced
 * by asterisks, and keeps that choice in the "isHide" preference. initEmailView loads the email
 * and builds the masked text into static fields that toggleEmailVisibility reuses, so it must run
 * first.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;

public class EmailMasker {
    private static SharedPreferences prefs;
    private static String email;
    private static String maskedEmail;

    public static void initEmailView(Context context, TextView emailView, ImageView icon) {
        prefs = PrefsUtils.getPrefs(context, "email");
        email = prefs.getString("email", null);
        boolean isHide = prefs.getBoolean("isHide", false);

        if (email != null && !"".equals(email) && email.contains("@")) {
            // The masked form keeps the domain from the "@" on, e.g. "name@host" becomes "* * * *
            // * *@host".
            maskedEmail = "* * * * * *" + email.substring(email.indexOf("@"));
            if (isHide) {
                emailView.setText(maskedEmail);
                if (icon != null) {
                    icon.setImageResource(R.drawable.close_eye);
                }
            } else {
                emailView.setText(email);
                if (icon != null) {
                    icon.setImageResource(R.drawable.open_eye);
                }
            }
        } else if (email != null && !"".equals(email) && !email.contains("@")) {
            // Without an "@", only the mask is shown, the icon is left unchanged, and maskedEmail
            // keeps any earlier value; a null or empty email changes nothing.
            emailView.setText("* * * * * *");
        }
    }

    public static void toggleEmailVisibility(TextView emailView, ImageView icon) {
        // The stored flag, not the view's text, decides the direction. The new state is saved at
        // once, so the next initEmailView shows it.
        if (prefs.getBoolean("isHide", false)) {
            emailView.setText(email);
            prefs.edit().putBoolean("isHide", false).apply();
            icon.setImageResource(R.drawable.open_eye);
        } else {
            emailView.setText(maskedEmail);
            prefs.edit().putBoolean("isHide", true).apply();
            icon.setImageResource(R.drawable.close_eye);
        }
    }

    public static boolean isDisguisePaid(Context context) {
        return PrefsUtils.getPrefs(context, "paid").getBoolean("disguise_paid", false);
    }
}

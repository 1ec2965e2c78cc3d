/*
 * Builds an MD5 hash from the saved email joined with Math.PI and 11600, or returns null when no
 * non-empty email is stored.
 */
package com.lorrelio.loco.utils;

import android.content.Context;

public class EmailHashUtils {
    public static String getEmailHash(Context context){
        String email = PrefsUtils.getPrefs(context, "email").getString("email", null);
        if (email == null || "".equals(email)) {
            return null;
        }

        return HashUtils.md5(email+Math.PI + 11600);
    }
}

/*
 * Opens named SharedPreferences in private mode. The helpers fix the names "email", "paid" and
 * "album", so every caller that uses the same name gets the same store.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getEmailPrefs(Context context) {
        return getPrefs(context, "email");
    }

    public static SharedPreferences getPaidPrefs(Context context) {
        return getPrefs(context, "paid");
    }

    public static SharedPreferences getAlbumPrefs(Context context) {
        return getPrefs(context, "album");
    }
}

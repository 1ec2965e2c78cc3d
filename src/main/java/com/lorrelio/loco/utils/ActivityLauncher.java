/*
 * Opens an activity of the given class from another activity and replaces the default screen
 * transition with the app's own animations.
 */
package com.lorrelio.loco.utils;

import android.app.Activity;
import android.content.Intent;

import com.lorrelio.loco.R;

public class ActivityLauncher {
    public static void startActivity(Activity from,Class to){
        Intent intent = new Intent(from,to);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.zoom_in,R.anim.activity_diaplay);
    }
}

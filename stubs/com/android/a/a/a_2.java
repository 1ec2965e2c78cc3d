/*
 * Stand-in for an unidentified SDK's lifecycle hooks (com.android.a.a): called from a screen's
 * onStart, onDestroy and onResume; they gate nothing and only record the calls in the debug
 * log. The name is the one the callers use.
 */
package com.android.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Lifecycle hooks of one app.
 */
public class a_2 {
    private static final String TAG = "LifecycleStandIn";
    private static a_2 instance;

    private a_2() {
    }

    /** The hooks' object. */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** The screen started. */
    public void a(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getName());
    }

    /** The screen is destroyed. */
    public void b(Activity activity) {
        Log.d(TAG, "destroy " + activity.getClass().getName());
    }

    /** The screen resumed. */
    public void c(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getName());
    }
}

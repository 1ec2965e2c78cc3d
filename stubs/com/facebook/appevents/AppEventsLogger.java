/*
 * Stand-in for the Facebook SDK's app events (com.facebook.appevents): offline, it sends nothing
 * and only records the calls in the debug log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs app events; activateApp / deactivateApp mark the app coming to and leaving the front.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsStandIn";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activate " + context.getClass().getName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivate " + context.getClass().getName());
    }
}

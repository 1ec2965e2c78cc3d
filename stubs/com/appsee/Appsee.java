/*
 * Stand-in for the Appsee analytics SDK (com.appsee): offline, it records nothing beyond the
 * debug log and sends nothing anywhere.
 */
package com.appsee;

import android.util.Log;

import java.util.Map;

/**
 * The session recorder: paused and resumed with the screens, and told of events.
 */
public class Appsee {
    private static final String TAG = "AppseeStandIn";

    public static void pause() {
        Log.d(TAG, "pause");
    }

    public static void resume() {
        Log.d(TAG, "resume");
    }

    public static void addEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void addEvent(String eventName, Map<String, Object> properties) {
        Log.d(TAG, "event " + eventName + " " + properties);
    }
}

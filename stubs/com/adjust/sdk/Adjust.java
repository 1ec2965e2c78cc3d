/*
 * Stand-in for the Adjust SDK (com.adjust.sdk): the tracker. Offline: it sends nothing and only
 * records the calls in the debug log.
 */
package com.adjust.sdk;

import android.util.Log;

/**
 * The tracker: told of the app's pause and resume, and of events.
 */
public class Adjust {
    private static final String TAG = "AdjustStandIn";

    public static void onResume() {
        Log.d(TAG, "resume");
    }

    public static void onPause() {
        Log.d(TAG, "pause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "event " + event.eventToken);
    }
}

/*
 * Stand-in for Umeng analytics (com.umeng.analytics): the analytics agent. Offline: it sends
 * nothing and only records the calls in the debug log. The name is the one the callers use.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The analytics agent: started with a configuration, told of each screen's pause and resume.
 */
public class b_2 {
    private static final String TAG = "UmengStandIn";

    /** Starts the agent with a configuration. */
    public static void a(d config) {
        Log.d(TAG, "start, channel " + config.channel + ", scenario " + config.scenario);
    }

    /** A screen was paused. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    /** A screen was resumed. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }
}

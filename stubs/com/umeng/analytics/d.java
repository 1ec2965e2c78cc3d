/*
 * Stand-in for Umeng analytics (com.umeng.analytics): the analytics configuration. Offline:
 * nothing is sent anywhere. The name is the one the callers use.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * An analytics configuration: the app key, the distribution channel and the scenario.
 */
public class d {
    final Context context;
    final String appKey;
    final String channel;
    final c scenario;

    public d(Context context, String appKey, String channel, c scenario) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        this.scenario = scenario;
    }
}

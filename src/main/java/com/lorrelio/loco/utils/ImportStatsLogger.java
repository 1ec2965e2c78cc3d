/*
 * Sends two Facebook App Events, one with the session import count and one with the total import
 * count. Both values are read from static AppConfig fields and sent as strings.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lorrelio.loco.config.AppConfig;

/**
 * Used to capture stats on import events
 */
public class ImportStatsLogger {

    public static boolean logImportStats(Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        AppEventsLogger logger2 = AppEventsLogger.newLogger(context);
        Bundle parameter1 = new Bundle();
        parameter1.putString("import_times", "" + AppConfig.importTimes);
        logger.logEvent("loco_import_media_times_per_session", parameter1);
        Bundle parameter2 = new Bundle();
        parameter2.putString("total_import_count", "" + AppConfig.totalImportCount);
        logger2.logEvent("loco_import_media_totalcount_per_session", parameter2);
        // Always returns true, whether or not the events are delivered.
        return true;
    }
}

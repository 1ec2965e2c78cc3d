/*
 * Starts cloud sync for AlbumActivity only when the "paid" preferences hold cloud_paid as true. It
 * passes the activity's syncHandler to the sync manager, logs an analytics event unless
 * AppConfig.screenLocked is set, and records an event with the tracker. Unpaid users instead get
 * message 4 sent on syncHandler.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AdjustEventTracker;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.CloudSyncManager;
import com.lorrelio.loco.utils.PrefsUtils;

class CloudSyncTask implements Runnable {

    final AlbumActivity activity;

    CloudSyncTask(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean cloudPaid = PrefsUtils.getPrefs(activity, "paid").getBoolean("cloud_paid", false);
        if (cloudPaid) {
            CloudSyncManager.getInstance().startSync(activity, activity.syncHandler, activity);
            if (!AppConfig.screenLocked) {
                AnalyticsEvents analyticsEvents = new AnalyticsEvents();
                analyticsEvents.logEvent(analyticsEvents.syncFilesEvent);
            }
            AdjustEventTracker eventTracker = new AdjustEventTracker(activity);
            eventTracker.trackEvent(eventTracker.syncFiles);
        } else {
            activity.syncHandler.sendEmptyMessage(4);
        }
    }
}

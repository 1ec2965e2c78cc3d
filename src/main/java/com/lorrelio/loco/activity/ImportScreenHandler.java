/*
 * Message handler for ImportActivity. It runs on the looper of the thread that created it, because
 * the constructor passes no looper. Codes 1, 2 and 3 change the activity's grid and static
 * AppConfig state, and any other code does nothing.
 */
package com.lorrelio.loco.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.PhotoUtils;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler for import: 1 finishes an import and closes the screen, 2 shows loaded
 * items, 3 scrolls to the bottom.
 */
class ImportScreenHandler extends Handler {
    /**
     * Weak reference so a pending message does not keep the activity alive; messages arriving
     * after it is collected are dropped.
     */
    WeakReference<ImportActivity> activityRef;

    public ImportScreenHandler(final ImportActivity importActivity) {
        activityRef = new WeakReference<>(importActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handleMessage does nothing, so the switch below is all the handling.
        super.handleMessage(msg);
        final ImportActivity importActivity = activityRef.get();

        if (importActivity != null) {
            switch (msg.what) {
                case 1:

                    // The count goes into the bundle as a string: 4 entries give import_count "4".
                    AppEventsLogger logger = AppEventsLogger.newLogger(importActivity);
                    Bundle editBundle = new Bundle();
                    // The count comes from intruderEntries, which is not cleared here; only
                    // mediaItems is.
                    editBundle.putString("import_count", "" + AppConfig.intruderEntries.size());
                    logger.logEvent("loco_import_media_count", editBundle);

                    // Session and running totals grow by the same selection size that was just
                    // logged.
                    AppConfig.importTimes++;
                    AppConfig.totalImportCount = AppConfig.totalImportCount + AppConfig.intruderEntries.size();

                    PhotoUtils.notifyMediaScan(importActivity);

                    // Emptied after the count was taken from intruderEntries, so the grid's list
                    // is empty before the screen closes.
                    importActivity.mediaItems.clear();

                    // Clearing dialogShown lets ImportToggleListener accept selections again.
                    AppConfig.dialogShown = false;
                    Log.e("handler", AppConfig.dialogShown + "   Refresh");

                    Log.e("import", "finish");

                    // An empty importingFolder together with a false dialogShown marks that no
                    // import is running. VideoActivity resets the same pair after it saves.
                    AppConfig.importingFolder = "";

                    if (importActivity != null) {
                        importActivity.finish();
                        System.gc();
                    }
                    break;
                case 2:
                    // Case 2 sets the whole list and jumps to the end. Case 3 repeats only the
                    // jump, for use once layout has caught up.
                    importActivity.gridAdapter.setItems(importActivity.mediaItems);
                    // Selecting the position equal to the item count places the grid at its end.
                    importActivity.gridView.setSelection(importActivity.mediaItems.size());
                    break;

                case 3:
                    Log.e("test" ,"bottom");
                    importActivity.gridView.setSelection(importActivity.mediaItems.size());
                    break;
            }
        }
    }
}

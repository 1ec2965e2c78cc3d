/*
 * Deletes each selected browser entry and its thumbnail, one at a time. Each removal is reported
 * to the activity's handler with what = 2, the path as obj and arg1 marking the item's place in
 * the batch. When the email prefs show isSignedIn, the collected paths are then saved through
 * PathListStore under sync_message and sync_delete.
 */
package com.lorrelio.loco.activity;

import android.os.Message;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeleteRunnable implements Runnable {

    final BrowserActivity activity;

    DeleteRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Get thumb path
        File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
        List list = new ArrayList();
        // Add selected items to list
        int totalCount = activity.selectedEntries.size();
        // The size is read once, so selectedEntries must not change during the loop.
        for (int i = 0; i < totalCount; i++) {
            String srcPath = activity.selectedEntries.get(i).getPath();
            File srcFile = new File(srcPath);
            String name = srcFile.getName();
            // The thumbnail has the same file name as the source, placed inside the thumb
            // directory.
            File thumbFile = new File(thumbDir, name);
            if (srcFile.exists())
                srcFile.delete();
            if (thumbFile.exists())
                thumbFile.delete();
            // The path is listed even when the file did not exist, so the sync list covers every
            // selected entry.
            list.add(srcPath);
            try {
                // Pauses 100 ms per item. If the pause is interrupted, that item's message is
                // skipped, but its files are already deleted and the loop continues.
                Thread.sleep(100);
                // Notify the handler
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = srcPath;
                // The arg1 codes are 3 for a single item, 0 for the first, 2 for any middle item
                // and 1 for the last. With 3 items, the messages carry 0, 2 and 1.
                if (totalCount == 1)
                    msg.arg1 = 3;
                else if (i == totalCount - 1)
                    msg.arg1 = 1;
                else if (i == 0)
                    msg.arg1 = 0;
                else
                    msg.arg1 = 2;
                activity.handler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (PrefsUtils.getEmailPrefs(activity).getBoolean("isSignedIn", false)) {
            PathListStore.getInstance().saveToPrefs(activity, list, "sync_message", "sync_delete");
        }
    }
}

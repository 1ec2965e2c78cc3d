/*
 * Starts importing the entries in AppConfig.intruderEntries into an album on a background thread.
 * It first seeds a shared progress counter with the entry count, on the browser or the protect
 * screen depending on the caller, and logs the start. It then marks the target folder and the
 * dialog flag. Everything is passed to FileTransferTask, which decrements that counter once per
 * entry. buildTargetPath names each imported file after the SHA-1 of its original.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.os.Handler;

import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.activity.ProtectActivity;
import com.lorrelio.loco.config.AppConfig;

import java.io.File;

public class FileTransferHelper {

    public void startTransfer(final Context context, final boolean fromProtect, final String albumName,
                              final boolean deleteOriginals, final boolean writeThumbnail, final Handler handler,
                              final int messageWhat) {

        final int total = AppConfig.intruderEntries.size();

        if (!fromProtect) {
            BrowserActivity.browseProgressBase = total;
        } else {
            ProtectActivity.protectState = total;
        }

        AdjustEventTracker tracker = new AdjustEventTracker(context);
        tracker.trackImportEvent(total, 0);

        AppConfig.importingFolder = albumName;
        AppConfig.dialogShown = true;

        final String email = PrefsUtils.getEmailPrefs(context).getString("email", null);
        // A hash token is computed only when an email is stored; without one the task takes the
        // plain compression path.
        final String token = (email == null || "".equals(email))? null : EmailHashUtils.getEmailHash(context);

        new Thread(new FileTransferTask(this, total, albumName, context, deleteOriginals, email, token, writeThumbnail, fromProtect, messageWhat, handler)).start();
    }

    final String buildTargetPath(String originalPath, String albumName, String suffix) {

        String hashName = HashUtils.sha1(new File(originalPath));
        File tempFile;
        // A "v2-" suffix gives a name like v2-<hash>; any other suffix, including "_m", gives
        // <hash>_m.
        if ("v2-".equals(suffix)) {
            tempFile = new File(new File(AppConfig.appDirectory, albumName), suffix + hashName);
        } else {
            tempFile = new File(new File(AppConfig.appDirectory, albumName), hashName + "_m");
        }
        return tempFile.getAbsolutePath();
    }
}

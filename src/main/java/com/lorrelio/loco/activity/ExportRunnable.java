/*
 * Exports each selected browser entry to DCIM/Export on external storage, then deletes the source
 * and its thumbnail and reports the removal to the activity's handler. Names ending in "_m" go
 * through MediaFileUtils.moveVideoToPrivate to a .mp4 file. Other names become .jpg: "v2-" names
 * go through BitmapFileUtils.decryptFile with the email hash, and all others through copyXorFile.
 * The caller supplies the thumbnail directory and the list that collects the removed paths.
 */
package com.lorrelio.loco.activity;

import android.os.Environment;
import android.os.Message;

import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.MediaFileUtils;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.PhotoUtils;
import com.lorrelio.loco.utils.PrefsUtils;

import java.io.File;
import java.util.List;

class ExportRunnable implements Runnable {

    final BrowserActivity activity;
    final File thumbDir;
    final List list;

    ExportRunnable(BrowserActivity activity, File thumbDir, List list) {
        this.activity = activity;
        this.thumbDir = thumbDir;
        this.list = list;
    }

    @Override
    public void run() {
        // The size is read once, so selectedEntries must not change while this runs on its worker
        // thread.
        int totalCount = activity.selectedEntries.size();
        for (int i = 0; i < totalCount; i++) {
            String srcPath = activity.selectedEntries.get(i).getPath();
            File srcFile = new File(srcPath);
            String name = srcFile.getName();
            File thumbFile = new File(thumbDir, name);
            // The export directory path is rebuilt for every item, and mkdirs runs only while the
            // directory is missing.
            File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
            File exportDir = new File(dcim, "Export");
            if (!exportDir.exists())
                exportDir.mkdirs();
            File saveFile;
            // Names ending in "_m" are handled as video; all others are handled as images.
            if (name.endsWith("_m")) {
                // Output names are the current time in milliseconds plus an extension, so the
                // original file name is not carried over.
                saveFile = new File(exportDir, System.currentTimeMillis() + ".mp4");
                MediaFileUtils.moveVideoToPrivate(activity, srcPath, saveFile, false, true);
            }
            // handle the image
            else {
                saveFile = new File(exportDir, System.currentTimeMillis() + ".jpg");
                // Files with the "v2-" prefix are decrypted with the email hash
                if (srcFile.getName().startsWith("v2-")) {
                    String emailHash = EmailHashUtils.getEmailHash(activity);
                    BitmapFileUtils.decryptFile(srcFile, saveFile, emailHash);
                } else {
                    PhotoUtils.copyXorFile(new File(srcPath), saveFile);
                }
            }
            try {
                // A 50 ms pause comes before both scan helpers are called for the new file. An
                // interrupt skips the scan for that item, but the source is still deleted below.
                Thread.sleep(50);
                PhotoUtils.notifyMediaScan(activity);
                PhotoUtils.scanFile(activity, saveFile.getPath());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The source and thumbnail are deleted after whichever export branch ran.
            if (srcFile.exists())
                srcFile.delete();
            if (thumbFile.exists())
                thumbFile.delete();
            list.add(srcPath);
            // Notify the handler
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = srcPath;
            // Uses the same arg1 codes as DeleteRunnable: 3 for a single item, 0 for the first, 2
            // for a middle item and 1 for the last.
            if (totalCount == 1)
                msg.arg1 = 3;
            else if (i == totalCount - 1)
                msg.arg1 = 1;
            else if (i == 0)
                msg.arg1 = 0;
            else
                msg.arg1 = 2;
            activity.handler.sendMessage(msg);
        }
        // Record the removed paths for sync when signed in
        if (PrefsUtils.getEmailPrefs(activity).getBoolean("isSignedIn", false)) {
            PathListStore.getInstance().saveToPrefs(activity, list, "sync_message", "sync_delete");
        }
    }
}

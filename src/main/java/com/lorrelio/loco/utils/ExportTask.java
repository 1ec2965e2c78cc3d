/*
 * Turns every stored file in each album folder back into a plain file in the export directory. It
 * then deletes the stored file and its thumbnail, and asks the media scanner to index the new
 * file. Names ending in "_m" go to MediaFileUtils as .mp4 video. Names starting with "v2-" are
 * decrypted with a key from EmailHashUtils, and all others are XOR-decoded by
 * PhotoUtils.copyXorFile. When sync was on at launch, each album's removed paths are added to the
 * "sync_delete" list in "sync_message".
 */
package com.lorrelio.loco.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;

final class ExportTask implements Runnable {
    /**
     * A raw list, so each element is cast to AlbumItem when read.
     */
    final List items;
    final File exportDir;
    final Context context;
    final boolean syncEnabled;

    ExportTask(List items, File exportDir, Context context, boolean syncEnabled) {
        this.items = items;
        this.exportDir = exportDir;
        this.context = context;
        this.syncEnabled = syncEnabled;
    }

    @Override
    public void run() {
        for (int i = 0; i < items.size(); i++) {
            AlbumItem albumItem = (AlbumItem)items.get(i);
            String path = albumItem.getPath();
            File albumDirectory = new File(path);

            File[] files = albumDirectory.listFiles();
            // Starts empty for each album, so each saveToPrefs call passes only that album's
            // removed paths.
            List<String> oldPaths = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (File encFile : files) {
                    if (encFile.exists()) {
                        File file;
                        if (encFile.getName().endsWith("_m")) {
                            // Exported files are named by the current time in milliseconds, not by
                            // their stored names.
                            file = new File(exportDir, System.currentTimeMillis() + ".mp4");
                            MediaFileUtils.moveVideoToPrivate(context, encFile.getPath(), file, false, true);
                        } else {
                            file = new File(exportDir, System.currentTimeMillis() + ".jpg");
                            String name = encFile.getName();
                            if (name.startsWith("v2-")) {
                                BitmapFileUtils.decryptFile(encFile, file, EmailHashUtils.getEmailHash(context));
                            } else {
                                PhotoUtils.copyXorFile(encFile, file);
                            }
                        }
                        encFile.delete();
                        File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
                        // Thumbnails are stored under the same name as the album file, so that
                        // name is enough to find and remove it.
                        File thumbFile = new File(thumbDir, encFile.getName());
                        thumbFile.delete();
                        oldPaths.add(encFile.getPath());
                        try {
                            // If the sleep is interrupted, the exception is printed and both scan
                            // calls are skipped for this file, but the loop goes on.
                            Thread.sleep(50);
                            PhotoUtils.notifyMediaScan(context);
                            PhotoUtils.scanFile(context, file.getPath());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (syncEnabled) {
                    PathListStore.getInstance().saveToPrefs(context, oldPaths, "sync_message", "sync_delete");
                }
            }
        }
    }
}
